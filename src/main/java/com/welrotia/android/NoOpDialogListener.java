/*
 * Dialog click listener with an empty body. A button given this listener does nothing beyond the
 * dialog's own handling.
 */
package com.welrotia.android;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
