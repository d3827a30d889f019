/*
 * Hosts the connectivity troubleshooting screen: it enables the up arrow, sets a layout with a
 * fragment container, and adds a ConnectivityTroubleshootFragment whose arguments are the
 * launching intent's extras.
 */
package com.welrotia.android.connectivity;

import android.os.Bundle;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;

public class ConnectivityTroubleshootActivity extends TrackedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_connectivity_troubleshoot);

        // Create and insert troubleshoot fragment.
        ConnectivityTroubleshootFragment fragment = new ConnectivityTroubleshootFragment();
        // The fragment reads its camera and connectivity summary from these arguments in onCreate,
        // so the intent must carry them under the keys newInstance uses.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.connectivity_troubleshoot_activity_container,
                    fragment)
                .commit();
}
}
