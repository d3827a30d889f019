/*
 * Restores geofences for BootCompletedReceiver. It builds a GeofenceManager from the application
 * context and the receiver, then reads the stored geofences into the receiver. If any exist, it
 * clears them and connects the manager. With none stored, it only logs.
 */
package com.welrotia.android;

import com.welrotia.android.geofence.GeofenceManager;
import com.welrotia.android.geofence.GeofenceUtils;

final class GeofenceRestoreRunnable implements Runnable {

    final BootCompletedReceiver receiver;

    GeofenceRestoreRunnable(BootCompletedReceiver bootcompletedreceiver) {
        super();
        receiver = bootcompletedreceiver;
    }

    @Override
    public void run() {
        receiver.geofenceManager = new GeofenceManager(WelrotiaApplication.getInstance().getApplicationContext(), receiver);
        receiver.geofences = receiver.geofenceManager.getGeofences();
        GeofenceUtils.log((new StringBuilder()).append("pending data to add : ").append(receiver.geofences).toString());
        if (receiver.geofences.size() > 0) {
            // Clear runs before connect, and the list read above is what was pending beforehand.
            receiver.geofenceManager.clearGeofences();
            receiver.geofenceManager.connect();
        } else {
            GeofenceUtils.log("no pending location need to add");
        }
    }

}
