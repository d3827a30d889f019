/*
 * Starts logout after confirmation. It shows progress on the settings fragment and sends the
 * logout request tagged with that fragment. LogOutCallback then finishes the flow on either
 * outcome.
 */
package com.welrotia.android;

import android.content.DialogInterface;

import com.welrotia.android.api.WelrotiaApi;

final class LogOutConfirmListener implements android.content.DialogInterface.OnClickListener {
	final LogOutClickListener outer;

	LogOutConfirmListener(LogOutClickListener logoutclicklistener) {
		outer = logoutclicklistener;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		outer.fragment.setProgressVisible(true);
		WelrotiaApi.logout(outer.fragment, new LogOutCallback(this));
	}
}
