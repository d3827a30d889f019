package com.welrotia.android.btle;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.api.btle.DCBluetoothDevice;

/** Listens to clicks on a Bluetooth device in the device list */
final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	/** The view directing this listener's callbacks */
	final BtleSearchFragment owner;

	/**
	 * Builds a new DeviceItemClickListener
	 * @param owner the view directing this listener's callbacks
	 */
	DeviceItemClickListener (BtleSearchFragment owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index owner.devices directly, the same list DeviceListAdapter displays.
		owner.bluetoothManager.connectDevice(owner.devices.get(position));
		// Disabled so a second tap cannot start another connection while this one is in progress.
		owner.deviceList.setEnabled(false);
		owner.setProgressVisible(true);
	}
}
