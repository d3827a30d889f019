package com.welrotia.android;

import android.view.View;

import com.welrotia.android.wwn.NestAwaySettingsFragment;

/**
 * Handles taps on the wwn row. It opens NestAwaySettingsFragment with the current camera and
 * properties, after first subscribing a WwnCallback, so properties changed there are written back
 * into the settings fragment.
 */
final class WwnClickListener implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    WwnClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        NestAwaySettingsFragment wwnFragment = NestAwaySettingsFragment.newInstance(fragment.camera,
                fragment.cameraProperties);
        wwnFragment.propertiesSubject.subscribe(new WwnCallback(this));
        fragment.openFragment(wwnFragment);
    }
}
