/*
 * Hosts the account form in a single container with an up button. The boolean "login" extra
 * chooses between login and sign-up, and it defaults to sign-up when the extra is absent.
 */
package com.welrotia.android.account;

import android.os.Bundle;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;

public class AccountCreationActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.container_activity);
        // The extra is passed through newInstance, which stores it in the fragment's arguments,
        // where onCreateView reads it.
        AccountFormFragment fragment = AccountFormFragment.newInstance(
                getIntent().getBooleanExtra("login", false));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }
}
