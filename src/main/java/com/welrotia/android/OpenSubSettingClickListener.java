/*
 * On each tap, creates a new ContactSupportFragment and opens it through the settings fragment's
 * openFragment.
 */
package com.welrotia.android;

import android.view.View;

import com.welrotia.android.setting.ContactSupportFragment;

final class OpenSubSettingClickListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	OpenSubSettingClickListener(SettingsFragment settingsfragment) {
		super();
		fragment = settingsfragment;
	}

	public final void onClick(View view) {
		ContactSupportFragment contactsupportfragment = new ContactSupportFragment();
		fragment.openFragment(contactsupportfragment);
	}
}
