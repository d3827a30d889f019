package com.welrotia.android.btle;

/** Callback for when the user taps the button to begin setup */
public interface OnSetupAcceptedListener {
	/** Called when the user has accepted the welcome screen, and Bluetooth is ready to start */
	void onBluetoothReady();
}
