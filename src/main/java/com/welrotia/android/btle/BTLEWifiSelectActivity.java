/*
 * Hosts the Wi-Fi selection fragment in a plain container screen with an up button, handing it the
 * launching intent's extras as arguments.
 */
package com.welrotia.android.btle;

import android.os.Bundle;
import android.view.WindowManager;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;

public class BTLEWifiSelectActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front, so it does not sleep during the
        // Wi-Fi choice.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.container_activity);

        WifiSelectFragment wifiSelectFragment = new WifiSelectFragment();
        wifiSelectFragment.setArguments(this.getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, wifiSelectFragment).commit();
    }
}
