/*
 * Handles clicks on the audio switch row. When the clicked view is a ToggleButton, it passes the
 * view's new checked state and the view to the fragment's setAudioEnabled; any other view is
 * ignored.
 */
package com.welrotia.android.setting;

import android.view.View;
import android.widget.ToggleButton;

final class AudioEnabledClickListener implements View.OnClickListener
{
    final CameraPropertySettingsFragment fragment;

    AudioEnabledClickListener(CameraPropertySettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        if (v instanceof ToggleButton)
        {
            fragment.setAudioEnabled(((ToggleButton) v).isChecked(), v);
        }
    }
}
