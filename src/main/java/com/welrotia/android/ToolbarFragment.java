package com.welrotia.android;

import com.welrotia.android.api.analytics.TrackedFragment;

/**
 * Base for fragments that toggle the home-as-up indicator; does nothing while j() returns null.
 */
public class ToolbarFragment extends TrackedFragment
{
    public final void setHomeAsUpEnabled(boolean enabled)
    {
        if (j() != null)
            ((android.support.v7.a.f) j()).b(enabled);
    }
}
