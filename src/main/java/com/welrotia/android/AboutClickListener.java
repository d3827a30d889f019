/*
 * Click handler on the settings screen that shows the About dialog, built from the fragment's
 * activity at the moment of the tap.
 */
package com.welrotia.android;

import android.view.View;

final class AboutClickListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	AboutClickListener(SettingsFragment settingsfragment) {
		super();
		fragment = settingsfragment;
	}

	public final void onClick(View view) {
		// A new About dialog is built on every tap.
		AboutDialog.createAboutDialog(fragment.getActivity()).show();
	}
}
