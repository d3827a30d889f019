package com.welrotia.android.btle;

import android.view.View;

import com.welrotia.android.api.btle.BtleDeviceManager;

/** Listens to clicks on the button that starts the Bluetooth search */
final class FindDevicesClickListener implements View.OnClickListener {
	/** The view originating events */
	final BtleWelcomeFragment owner;

	/**
	 * Builds a new FindDevicesClickListener
	 * @param owner the view originating events
	 */
	FindDevicesClickListener (BtleWelcomeFragment owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick (View view) {
		// Setup can continue only with Bluetooth on; otherwise the user is asked to enable it and
		// the result is handled by the fragment.
		if (!BtleDeviceManager.isBluetoothEnabled()) {
			// We don't let users search until they turn on BT
			owner.requestBluetoothEnable();
		} else {
			// setListener must have been called before this button is tapped, because listener is
			// used without a null check.
			owner.listener.onBluetoothReady();
		}
	}
}
