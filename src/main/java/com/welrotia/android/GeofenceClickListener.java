package com.welrotia.android;

import android.view.View;

import com.welrotia.android.geofence.GeofenceSettingsFragment;

/**
 * Handles taps on the location settings row, which rebuildSettingRows adds only when Play Services
 * are available, by opening GeofenceSettingsFragment for the current camera.
 */
final class GeofenceClickListener implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    GeofenceClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        GeofenceSettingsFragment geoFragment = GeofenceSettingsFragment.newInstance(fragment.camera);
        fragment.openFragment(geoFragment);
    }
}
