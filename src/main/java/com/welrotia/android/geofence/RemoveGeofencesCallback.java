package com.welrotia.android.geofence;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

final class RemoveGeofencesCallback implements com.google.android.gms.common.api.p {
    final GeofenceManager manager;
    final ArrayList ids;

    RemoveGeofencesCallback(GeofenceManager manager, ArrayList ids) {
        this.manager = manager;
        this.ids = ids;
    }

    @Override
    public final void a(com.google.android.gms.common.api.o geofencingResult) {
        handleRemoveResult((Status)geofencingResult);
    }

    private void handleRemoveResult(Status statusCode) {
        this.manager.onGeofencesRemoved(statusCode, (String [])this.ids.toArray(new String [this.ids.size()]));
    }
}
