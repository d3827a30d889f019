/*
 * Maps each settings row kind to its layout resource and provides static binders that fill an
 * inflated row view from a row object. The title and switch binders share bindTitle. The seek bar
 * binder sets only its two icons, its progress and its listener, and sets no title.
 */
package com.welrotia.android.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrotia.android.R;
import com.welrotia.android.ui.widget.DCToggleButton;

public enum ESettingRowViewType
{
    HAS_SUB_LEVEL(R.layout.setting_row_has_sub),
    SWITCHER(R.layout.setting_row_switcher),
    SEEK_BAR(R.layout.setting_row_seek_bar),
    ;

    private int layoutRes;

    ESettingRowViewType(int resId)
    {
        layoutRes = resId;
    }

    public int getLayoutRes()
    {
        return layoutRes;
    }

    private static void bindTitle(SettingRow row, View view)
    {
        ((TextView) view.findViewById(R.id.title)).setText(row.title);
        // Both branches set visibility, so a view that was hidden for a row with no summary shows
        // its subtitle again when it is bound to a row that has one.
        if (row.summary == null)
        {
            view.findViewById(R.id.subtitle).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.subtitle)).setText(row.summary);
        }
    }


    public static void bind(SettingRow row, View view)
    {
        bindTitle(row, view);
    }

    public static void bindWithSwitch(SettingRow row, View view, View.OnClickListener listener)
    {
        bindTitle(row, view);
        DCToggleButton buttonSwitch = (DCToggleButton) view.findViewById(R.id.btn_switch);
        // The switch is looked up with a null check, so a layout without btn_switch gets only its
        // title bound.
        if (buttonSwitch != null)
        {
            buttonSwitch.setChecked(row.enabled);
            buttonSwitch.setOnClickListener(listener);
        }
    }

    public static void bindSeekBar(SeekBarSettingRow row, View view)
    {
        ImageView leftIcon = (ImageView) view.findViewById(R.id.img_left);
        ImageView rightIcon = (ImageView) view.findViewById(R.id.img_right);
        leftIcon.setImageResource(row.lowIconRes);
        rightIcon.setImageResource(row.highIconRes);

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // Progress is set before this row's listener is attached, so the row's own listener is not
        // called for this initial value.
        seekBar.setProgress(row.progress);
        seekBar.setOnSeekBarChangeListener(row.seekBarListener);
    }
}
