package com.welrotia.android.btle;

import android.content.DialogInterface;

/** Listens to clicks on a connection confirmation alert's positive button */
final class ConnectDeviceClickListener implements DialogInterface.OnClickListener {
	/** The view directing this listener's callbacks */
	final BtleSearchFragment owner;

	/**
	 * Builds a new ConnectDeviceClickListener
	 * @param owner the view directing this listener's callbacks
	 */
	ConnectDeviceClickListener (BtleSearchFragment owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Reads cameraMacAddress and pairingCode when the button is clicked, not when the dialog
		// was built.
		owner.bluetoothManager.startScan(owner.cameraMacAddress, owner.pairingCode);
	}
}
