package com.welrotia.android.btle;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/** Listens for clicks on a positive location input dialog button */
final class LocationInputClickListener implements DialogInterface.OnClickListener {
	/** The view originating the event */
	final CameraLocationFragment owner;
	/** The input field for the location */
	final EditText inputField;

	/**
	 * Builds a new LocationInputClickListener
	 * @param owner the view originating events
	 * @param inputField the input field for the location
	 */
	LocationInputClickListener (CameraLocationFragment owner, EditText inputField) {
		this.owner = owner;
		this.inputField = inputField;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Empty input sends nothing, but the dialog still closes. Text is not trimmed, so input of
		// only spaces is sent.
		if (!TextUtils.isEmpty(inputField.getText().toString())) {
			// Free text has no NestWhere, so the id is empty.
			owner.updateCameraLocation(inputField.getText().toString(), "");
		}
	}
}
