/*
 * Shows the alerts setting fragment for the camera passed in the intent, and ignores both the home
 * button and back, so the screen closes only when the fragment's save finishes it.
 */
package com.welrotia.android.btle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;
import com.welrotia.android.api.models.Camera;

public class CameraAlertsSettingActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.container_activity);

        Camera camera = (Camera) getIntent().getSerializableExtra("camera");
        Fragment fragment = CameraAlertsSettingFragment.newInstance(camera);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home is consumed without navigating, matching the ignored back press below.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }
}
