package com.welrotia.android.btle;

import android.os.Bundle;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;

public class BTLESearchDeviceActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        e().a(true);

        setContentView(R.layout.container_activity);

        BtleSearchFragment searchFragment = new BtleSearchFragment();
        // Intent extras reach the fragment unchanged, so callers must use the keys
        // BtleSearchFragment reads.
        searchFragment.e(this.getIntent().getExtras());
        d().a().a(R.id.container, searchFragment).b();
    }
}
