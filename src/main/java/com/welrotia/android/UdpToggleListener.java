/*
 * Click handler for the UDP toggle in settings; it saves the new state in AppPreferences and
 * copies it to the fragment's p2pRow.
 */
package com.welrotia.android;

import android.view.View;
import android.widget.ToggleButton;

final class UdpToggleListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	UdpToggleListener(SettingsFragment settingsfragment) {
		super();
		fragment = settingsfragment;
	}

	public final void onClick(View view) {
		// Clicks from views that are not a ToggleButton change neither the preference nor the row.
		if (view instanceof ToggleButton) {
			ToggleButton togglebutton = (ToggleButton) view;
			boolean checked = togglebutton.isChecked();
			AppPreferences.getInstance().setUdpEnabled(checked);
			// Keeps the UDP row's enabled flag matching the saved preference.
			fragment.p2pRow.enabled = checked;
		}
	}
}
