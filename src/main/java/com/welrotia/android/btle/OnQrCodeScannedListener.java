package com.welrotia.android.btle;

/** Listens to the return of a QR code scan */
public interface OnQrCodeScannedListener {
	/** Called when the QR code scan is finished
	 * @param ssid the SSID for the camera to connect to, or a Nest code
	 * @param pairingCode the pairing code for the camera, empty if SSID is a Nest code
	 */
	void onCodeScanned (String ssid, String pairingCode);
}
