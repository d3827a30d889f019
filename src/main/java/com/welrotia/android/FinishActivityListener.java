/*
 * Dialog click handler that runs the AppUtils helper with the activity and then finishes that
 * activity. It does this whichever button was pressed.
 */
package com.welrotia.android;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
	final Activity activity;

	FinishActivityListener(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openNestApp(activity);
		activity.finish();
	}
}
