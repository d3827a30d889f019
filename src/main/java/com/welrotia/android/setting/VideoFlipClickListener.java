/*
 * Handles clicks on the video flip switch row. When the clicked view is a ToggleButton, it passes
 * the view's new checked state and the view to the fragment's setVideoFlipped; any other view is
 * ignored.
 */
package com.welrotia.android.setting;

import android.view.View;
import android.widget.ToggleButton;

final class VideoFlipClickListener implements View.OnClickListener
{
    final CameraPropertySettingsFragment fragment;

    VideoFlipClickListener(CameraPropertySettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        if (v instanceof ToggleButton) {
            fragment.setVideoFlipped(((ToggleButton) v).isChecked(), v);
        }
    }
}
