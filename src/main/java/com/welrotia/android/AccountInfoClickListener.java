/*
 * Click handler on the settings screen that hands a new account information screen to
 * SettingsFragment.openFragment, which decides how it is shown.
 */
package com.welrotia.android;

import android.view.View;

import com.welrotia.android.setting.AccountInfoFragment;

final class AccountInfoClickListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	AccountInfoClickListener(SettingsFragment settingsfragment) {
		super();
		fragment = settingsfragment;
	}

	public final void onClick(View view) {
		// Every tap builds a new AccountInfoFragment instead of reusing one.
		fragment.openFragment(AccountInfoFragment.newInstance());
	}
}
