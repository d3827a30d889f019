/*
 * Location listener that forwards one fix to the manager's listener and then unregisters itself,
 * so each request yields a single location.
 */
package com.welrotia.android.geofence;

import android.location.Location;

final class LastLocationCallback implements com.google.android.gms.location.LocationListener {
    final GeofenceManager manager;

    LastLocationCallback(GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (this.manager.listener != null) {
            this.manager.listener.onLocation(location);
        }
        // Removal uses the manager's client and this same instance, matching the registration made
        // in onConnected.
        com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(this.manager.apiClient, this);
    }
}
