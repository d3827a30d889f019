/*
 * Receives the boot broadcast, posts a GeofenceRestoreRunnable to the main thread, and then waits
 * as a GeofenceListener for the geofence manager to become ready. Only then are the geofences held
 * in its fields added. The receiver itself is the shared state: geofenceManager must be set
 * whenever geofences is non-empty by the time onAvailabilityChanged reports ready.
 */
package com.welrotia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import com.welrotia.android.geofence.GeofenceListener;
import com.welrotia.android.geofence.GeofenceManager;
import com.welrotia.android.geofence.models.GeofenceData;

import java.util.List;

/**
 * Location services forget the geofences on a reboot, so the stored ones are added again once the
 * device has started.
 */
public final class BootCompletedReceiver extends BroadcastReceiver implements GeofenceListener {
    GeofenceManager geofenceManager;
    List<GeofenceData> geofences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action reach this receiver and are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The restore runs on the main looper after onReceive has returned.
            new Handler(context.getMainLooper()).post(new GeofenceRestoreRunnable(this));
        }
    }

    /**
     * Location fixes are not needed for the restore, so they are dropped.
     */
    @Override
    public void onLocation(Location location) {
    }

    @Override
    public void onAvailabilityChanged(boolean isReady) {
        // The runnable cleared the store; adding saves the geofences back once they are in.
        if (isReady && geofences != null && geofences.size() > 0) {
            geofenceManager.addGeofences(geofences, true);
        }
    }
}
