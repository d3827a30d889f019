package com.welrotia.android;

import android.view.View;

import com.welrotia.android.setting.CameraDetailsFragment;

/**
 * Handles taps on the camera details row. It builds a CameraDetailsFragment from the settings
 * fragment's current camera and subscribes a CameraDetailsCallback, so cameras emitted there are
 * written back. The subscription is made before openFragment, so it exists by the time the new
 * screen is shown.
 */
final class CameraDetailsClickListener implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    CameraDetailsClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        CameraDetailsFragment detailsFragment = CameraDetailsFragment.newInstance(fragment.camera);
        detailsFragment.cameraSubject.subscribe(new CameraDetailsCallback(this));
        fragment.openFragment(detailsFragment);
    }
}
