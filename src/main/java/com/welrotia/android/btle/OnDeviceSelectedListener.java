package com.welrotia.android.btle;

import com.welrotia.android.api.btle.DCBluetoothDevice;

/** Listens for a Welrotia BTLE device being selected from the list */
public interface OnDeviceSelectedListener {
	/** Called when a device has been selected
	 * @param device the device that was selected
	 */
	void onDeviceSelected (DCBluetoothDevice device);

	void onDevicesFound();
}
