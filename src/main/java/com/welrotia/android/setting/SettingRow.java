/*
 * Plain holder for one row of a settings list. SettingRowAdapter picks the layout from viewType,
 * and the item click listeners run clickListener. The constructor does not set enabled, so it
 * starts false.
 */
package com.welrotia.android.setting;

import android.view.View;

public class SettingRow {

    public boolean enabled;

    public View.OnClickListener clickListener;

    public String summary;

    public String title;

    public ESettingRowViewType viewType;

    public SettingRow(String title, String summary, ESettingRowViewType viewType,
            View.OnClickListener clickListener) {
        this.title = title;
        this.summary = summary;
        this.viewType = viewType;
        this.clickListener = clickListener;
    }

}
