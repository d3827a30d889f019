package com.welrotia.android.geofence;

import android.location.Location;

final class LastLocationCallback implements com.google.android.gms.location.k {
    final GeofenceManager manager;

    LastLocationCallback(GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a(Location location) {
        if (this.manager.listener != null) {
            this.manager.listener.onLocation(location);
        }
        com.google.android.gms.location.l.b.a(this.manager.apiClient, this);
    }
}
