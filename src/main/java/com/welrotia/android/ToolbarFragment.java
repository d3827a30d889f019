package com.welrotia.android;

import android.support.v7.app.ActionBarActivity;

import com.welrotia.android.api.analytics.TrackedFragment;

/**
 * Base for fragments that toggle the home-as-up indicator; does nothing while getActivity() returns null.
 */
public class ToolbarFragment extends TrackedFragment
{
    public final void setHomeAsUpEnabled(boolean enabled)
    {
        if (getActivity() != null)
            ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(enabled);
    }
}
