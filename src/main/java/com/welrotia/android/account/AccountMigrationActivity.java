/*
 * Hosts the migration web page fragment in a single container, with an up button and the migration
 * title in the action bar.
 */
package com.welrotia.android.account;

import android.os.Bundle;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;

public class AccountMigrationActivity extends TrackedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.webview_migration_title);

        setContentView(R.layout.container_activity);

        // The fragment takes no arguments. It builds its URLs and copies cookies itself in
        // onCreate.
        MigrationWebFragment fragment = new MigrationWebFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
}
