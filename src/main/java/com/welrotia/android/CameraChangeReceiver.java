/*
 * Fires CameraSettingsFragment.reloadCameraProperties on each broadcast; the fragment registers it
 * for geofence transitions in onStart and unregisters it in onStop.
 */
package com.welrotia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CameraChangeReceiver extends BroadcastReceiver {
    final CameraSettingsFragment fragment;

    CameraChangeReceiver(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.reloadCameraProperties();
    }
}
