package com.welrotia.android.btle;

import android.content.DialogInterface;

/** Listens for clicks on a cancel dialog button for the location input dialog */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	/** The view originating the clicks */
	final CameraLocationFragment owner;

	/**
	 * Builds a new CancelDialogClickListener
	 * @param owner the view originating clicks
	 */
	CancelDialogClickListener (CameraLocationFragment owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; the camera keeps its location and the list stays on screen.
		dialog.dismiss();
	}
}
