/*
 * Forwards a tap on a settings list item to that row's own click listener, passing the tapped
 * view. A row without a listener ignores taps. position must be a valid index into fragment.rows.
 */
package com.welrotia.android;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.setting.SettingRow;

final class SettingsItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final SettingsFragment fragment;

	SettingsItemClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SettingRow row = fragment.rows.get(position);
		if (row.clickListener != null) {
			row.clickListener.onClick(view);
		}
	}
}
