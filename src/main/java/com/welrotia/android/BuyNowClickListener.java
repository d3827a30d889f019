/*
 * Handles a tap on the buy-now setting. It starts an ACTION_VIEW intent for a fixed store web
 * address from the settings fragment, then records a buttons/clicked-buy-now analytics event.
 */
package com.welrotia.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrotia.android.api.analytics.EventTracker;

final class BuyNowClickListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	BuyNowClickListener(SettingsFragment settingsfragment) {
		super();
		fragment = settingsfragment;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/store?utm_source=vendor&utm_campaign=android-app&utm_medium=direct&utm_content=app-link"));
		fragment.startActivity(intent);
		EventTracker.sendEvent("buttons", "clicked-buy-now", null, null);
	}
}
