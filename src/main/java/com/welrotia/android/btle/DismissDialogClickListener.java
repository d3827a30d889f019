package com.welrotia.android.btle;

import android.content.DialogInterface;

/** Listens to clicks on a dismiss dialog button for the placement guidelines view */
final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	/** The dialog originating the clicks */
	final GuidelinesClickListener owner;

	/**
	 * Builds a new DismissDialogClickListener
	 * @param owner the dialog originating clicks
	 */
	DismissDialogClickListener (GuidelinesClickListener owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		// Only closes the guidelines dialog; the welcome screen stays as it was.
		dialog.dismiss();
	}
}
