/*
 * Opens the night vision dialog with the option that matches the fragment's current properties
 * preselected. Because properties is read at click time, a value updated by a callback is
 * reflected here.
 */
package com.welrotia.android.setting;

import android.view.View;

final class NightVisionClickListener implements View.OnClickListener
{
    final CameraPropertySettingsFragment fragment;

    NightVisionClickListener(CameraPropertySettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.showNightVisionDialog(
                CameraPropertySettingsFragment.NightVisionOption.fromValue(
                        fragment.properties.nightVisionState));
    }
}
