package com.welrotia.android.btle;

import android.app.AlertDialog;
import android.view.View;

import com.welrotia.android.R;

/** Listens to clicks on the welcome description, showing the placement guidelines */
final class GuidelinesClickListener implements View.OnClickListener {
	/** The view originating events */
	final BtleWelcomeFragment owner;

	/**
	 * Builds a new GuidelinesClickListener
	 * @param owner the view originating events
	 */
	GuidelinesClickListener (BtleWelcomeFragment owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick (View view) {
		// Show some text
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
		// The dialog title reuses the highlighted phrase shown at the end of the welcome text.
		builder.setTitle(R.string.btle_setup_guidelines_highlight)
			.setMessage(R.string.placement_guidelines)
			.setPositiveButton(android.R.string.ok, new DismissDialogClickListener(this));

		// Create the AlertDialog object and show it
		final AlertDialog alert = builder.create();
		alert.show();
	}
}
