/*
 * Activity that hosts one ConnectWithNestFragment in the shared container layout and shows an up
 * button. Its web client finishes this activity with RESULT_OK once the flow reaches the settings
 * page.
 */
package com.welrotia.android.wwn;

import android.os.Bundle;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;

/**
 * Displays the WWN connect fragment.
 */
public class ConnectWithNestActivity extends TrackedActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.container_activity);
        getSupportFragmentManager().beginTransaction().add(R.id.container, new ConnectWithNestFragment()).commit();
    }
}
