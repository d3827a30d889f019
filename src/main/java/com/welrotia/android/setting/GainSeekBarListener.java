/*
 * Sends the audio gain only when the user lets go of the seek bar; changes during the drag and the
 * start of a touch are ignored.
 */
package com.welrotia.android.setting;

import android.widget.SeekBar;

final class GainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CameraPropertySettingsFragment fragment;

    GainSeekBarListener(CameraPropertySettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Passes the final progress and the bar itself; setAudioGain disables the bar until the
        // request finishes.
        fragment.setAudioGain(seekBar.getProgress(), seekBar);
    }
}
