/*
 * Shows a confirm dialog for the log out setting. Only its positive button continues, through
 * LogOutConfirmListener. Cancel has no listener and only closes the dialog.
 */
package com.welrotia.android;

import android.app.AlertDialog;
import android.view.View;

final class LogOutClickListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	LogOutClickListener(SettingsFragment settingsfragment) {
		super();
		fragment = settingsfragment;
	}

	public final void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle(R.string.log_out);
		builder.setMessage(R.string.log_out_confirm);
		builder.setPositiveButton(R.string.log_out, new LogOutConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
