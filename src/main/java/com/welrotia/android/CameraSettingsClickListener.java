package com.welrotia.android;

import android.view.View;

import com.welrotia.android.setting.CameraPropertySettingsFragment;

/**
 * Handles taps on the camera settings row by opening a CameraPropertySettingsFragment built from
 * the settings fragment's current camera and loaded properties.
 */
final class CameraSettingsClickListener implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    CameraSettingsClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        CameraPropertySettingsFragment settingsFragment =
                CameraPropertySettingsFragment.newInstance(fragment.camera, fragment.cameraProperties);
        fragment.openFragment(settingsFragment);
    }
}
