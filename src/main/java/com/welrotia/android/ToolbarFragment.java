package com.welrotia.android;

import android.support.v7.app.ActionBarActivity;

import com.welrotia.android.api.analytics.TrackedFragment;

/**
 * Base for fragments that show or hide the action bar's progress indicator; does nothing while getActivity() returns null.
 */
public class ToolbarFragment extends TrackedFragment
{
    public final void setProgressVisible(boolean visible)
    {
        if (getActivity() != null)
            ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(visible);
    }
}
