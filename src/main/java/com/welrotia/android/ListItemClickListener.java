package com.welrotia.android;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.setting.SettingRow;

/**
 * Sends a tapped list item to the click listener stored on the matching SettingRow.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final CameraSettingsFragment fragment;

    ListItemClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes settingRows directly, which lines up because rebuildSettingRows handed
        // this same list to the adapter.
        SettingRow row = fragment.settingRows.get(position);

        if (row.clickListener != null) {
            row.clickListener.onClick(v);
        }
    }

}
