/*
 * Click handler for the push-notification toggle in settings; it writes the toggle's new state to
 * AppPreferences along with the fragment's activity.
 */
package com.welrotia.android;

import android.view.View;
import android.widget.ToggleButton;

final class PushToggleListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	PushToggleListener(SettingsFragment settingsfragment) {
		super();
		fragment = settingsfragment;
	}

	public final void onClick(View view) {
		// Views other than ToggleButton are ignored. The stored push setting takes the toggle's
		// state after the click.
		if (view instanceof ToggleButton) {
			ToggleButton togglebutton = (ToggleButton) view;
			// getActivity gives null when the fragment is detached, and that null is passed on as
			// it is.
			android.app.Activity context = fragment.getActivity();
			AppPreferences.getInstance().setPushNotificationEnabled(context, togglebutton.isChecked());
		}
	}
}
