/*
 * Builds the Bluetooth setup welcome screen and hands control onward once Bluetooth is on. Three
 * string resources are joined into one styled text: a gray 20sp description, a gray 14sp agreement
 * and a blue 14sp highlight. Tapping that text opens the placement guidelines dialog through
 * GuidelinesClickListener. The find-devices button goes to FindDevicesClickListener, which either
 * calls the stored listener directly or calls requestBluetoothEnable. After an enable request,
 * onActivityResult calls the listener only on success. The listener comes from setListener, and
 * FindDevicesClickListener reads it straight from the field.
 */
package com.welrotia.android.btle;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrotia.android.R;
import com.welrotia.android.HostedFragment;

/**
 * Displays the welcome screen for Welrotia Pro setup
 */
public final class BtleWelcomeFragment extends HostedFragment {
	/** Listens to the beginning of Setup */
	OnSetupAcceptedListener listener;

	/** {@inheritDoc} */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_btle_setup_welcome, container, false);

		// Build the description string formatting
		TextView descriptionView = (TextView)view.findViewById(R.id.btle_welcome_description);
		// Each length marks where its part ends in the joined string. For lengths 10, 5 and 3, the
		// spans cover [0,10), [10,15) and [15,18).
		String description = getString(R.string.btle_setup_welcome_description);
		int descriptionLength = description.length();
		String agreement = getString(R.string.btle_setup_welcome_agreement);
		int agreementLength = agreement.length();
		String highlight = getString(R.string.btle_setup_guidelines_highlight);
		int highlightLength = highlight.length();

		// Style it all up
		Spannable spanText = Spannable.Factory.getInstance().newSpannable(description + agreement + highlight);
		spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray)),
				0, descriptionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Converts 20sp to pixels using the display's scaled density, so a density of 2.0 gives
		// 40. The int cast drops any fraction.
		int sizeInPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		spanText.setSpan(new AbsoluteSizeSpan(sizeInPixels),
				0, descriptionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The agreement's range starts exactly where the description's ends, so the two parts
		// never overlap.
		spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray)),
				descriptionLength, descriptionLength + agreementLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sizeInPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		spanText.setSpan(new AbsoluteSizeSpan(sizeInPixels), descriptionLength, descriptionLength + agreementLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.welrotia_theme_blue)),
				descriptionLength + agreementLength, descriptionLength + agreementLength + highlightLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sizeInPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		spanText.setSpan(new AbsoluteSizeSpan(sizeInPixels), descriptionLength + agreementLength,
				descriptionLength + agreementLength + highlightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descriptionView.setText(spanText);
		// The listener covers the whole text view, so a tap anywhere on it, not only on the
		// highlight, opens the guidelines.
		descriptionView.setOnClickListener(new GuidelinesClickListener(this));

		view.findViewById(R.id.btn_find_devices).setOnClickListener(new FindDevicesClickListener(this));
		return view;
	}

	/** {@inheritDoc} */
	@Override
	public final String getTitle() {
		return getString(R.string.welrotia_pro_setup);
	}

	/** {@inheritDoc} */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check for the BTLE enable request's status
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one used in requestBluetoothEnable. A cancelled result,
		// another code or a null listener does nothing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && listener != null) {
			listener.onBluetoothReady();
		}
	}

	/** Sets a listener for when an action occurs on the view
	 * @param listener the listener for this event
	 */
	public final void setListener(final OnSetupAcceptedListener listener) {
		// FindDevicesClickListener also reads this field.
		this.listener = listener;
	}

	/** Starts a request for enabling Bluetooth */
	final void requestBluetoothEnable() {
		// This system intent asks the user to turn Bluetooth on.
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The result is delivered to the request-code check in onActivityResult.
		startActivityForResult(enableIntent, 1);
	}
}
