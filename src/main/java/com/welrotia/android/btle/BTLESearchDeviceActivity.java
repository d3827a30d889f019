/*
 * Hosts the device search fragment in a plain container screen with an up button, passing the
 * launching intent's extras on as the fragment's arguments.
 */
package com.welrotia.android.btle;

import android.os.Bundle;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;

public class BTLESearchDeviceActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.container_activity);

        BtleSearchFragment searchFragment = new BtleSearchFragment();
        // The fragment's onCreate reads camera_mac_address and pairing_code from these arguments,
        // so the launching intent needs an extras bundle.
        searchFragment.setArguments(this.getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, searchFragment).commit();
    }
}
