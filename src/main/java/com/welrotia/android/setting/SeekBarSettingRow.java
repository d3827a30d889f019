/*
 * A settings row drawn as a seek bar, with no title, summary or click listener. It carries the
 * progress, the change listener, and low and high icon resources that default to the volume
 * drawables.
 */
package com.welrotia.android.setting;

import android.widget.SeekBar;

import com.welrotia.android.R;

public final class SeekBarSettingRow extends SettingRow {

    public int highIconRes;

    public int lowIconRes;

    public SeekBarSettingRow(SeekBar.OnSeekBarChangeListener listener, int progress) {
        super(null, null, ESettingRowViewType.SEEK_BAR, null);
        this.seekBarListener = listener;
        this.progress = progress;
        this.lowIconRes = R.drawable.volume_low;
        this.highIconRes = R.drawable.volume_high;
    }

    public int progress;

    public SeekBar.OnSeekBarChangeListener seekBarListener;

}
