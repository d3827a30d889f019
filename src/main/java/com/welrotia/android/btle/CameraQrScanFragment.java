package com.welrotia.android.btle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrotia.android.R;
import com.welrotia.android.api.btle.BtleQrCode;
import com.welrotia.android.HostedFragment;

/**
 * Allows the user to pass in Wi-Fi connectivity info by scanning a QR code
 */
public final class CameraQrScanFragment extends HostedFragment implements me.dm7.barcodescanner.zbar.ZBarScannerView.ResultHandler {
	/** The QR code scan view */
	private me.dm7.barcodescanner.zbar.ZBarScannerView scanView;
	/** Invoked when a code is scanned */
	private OnQrCodeScannedListener listener;

	/** {@inheritDoc} */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return scanView = new me.dm7.barcodescanner.zbar.ZBarScannerView(getActivity());
	}

	/** {@inheritDoc} */
	@Override
	public final void onResume() {
		super.onResume();
		// The result handler is registered before scanView.startCamera() is called.
		scanView.setResultHandler(this);
		scanView.startCamera();
	}

	/** {@inheritDoc} */
	@Override
	public final void onPause() {
		super.onPause();
		scanView.stopCamera();
	}

	/** {@inheritDoc} */
	@Override
	public final void handleResult(me.dm7.barcodescanner.zbar.Result result) {
		String codeString = result.getContents();
		// Checked before BtleQrCode parsing, so a Nest code never reaches the completeness check.
		if (isNestCode(codeString)) {
			// A Nest code is passed along as is
			returnResult(codeString, "");
			return;
		}
		
		// Check if this is a valid QR code
		BtleQrCode code = new BtleQrCode(codeString);
		// An incomplete code shows a toast and goes back without calling the listener.
		if (code.isComplete()) {
			returnResult(code.wifiSsid, code.pairingCode);
		} else {
			// Show an error toast and go backwards
			Toast.makeText(getActivity(), R.string.invalid_nest_camera_qr_code, Toast.LENGTH_LONG).show();
			goBack();
		}
	}

	/** Sets the listener for when a code is scanned */
	public final void setResultListener (OnQrCodeScannedListener listener) {
		this.listener = listener;
	}

	/** Sends the pairing code/SSID combination result to the listener and finishes the fragment */
	private void returnResult (String ssid, String pairingCode) {
		// Return the result
		if (listener != null) {
			// The listener is optional; goBack runs whether or not it is set.
			listener.onCodeScanned(ssid, pairingCode);
		}
		goBack();
	}

	/** Determines if the given string is a Nest code
	 * @param codeString the string to parse
	 * @return true if a Nest code is detected, false otherwise
	 */
	private static boolean isNestCode (String codeString) {
		// Matches only a string of exactly six characters equal to this literal. Any longer string
		// fails the length test.
		return codeString.length() == 6 && codeString.substring(0, 6).equals("308cfb");
	}

	/** {@inheritDoc} */
	@Override
	public final String getTitle() {
		// A fixed string, not a resource, unlike the title in BtleWelcomeFragment.
		return "Scan Quartzcam QR Code";
	}
}
