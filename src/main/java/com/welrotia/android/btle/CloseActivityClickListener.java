package com.welrotia.android.btle;

import android.content.DialogInterface;

/** Listens to clicks on the close positive button of a feedback alert view */
final class CloseActivityClickListener implements DialogInterface.OnClickListener {
	/** The view directing this listener's callbacks */
	final BtleSearchFragment owner;

	/**
	 * Builds a new CloseActivityClickListener
	 * @param owner the view directing this listener's callbacks
	 */
	CloseActivityClickListener (BtleSearchFragment owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Dismisses the dialog first, then finishes the activity, not just the dialog.
		owner.getActivity().finish();
	}
}
