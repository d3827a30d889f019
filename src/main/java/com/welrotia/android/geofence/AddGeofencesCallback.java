/*
 * Receives the result of a geofence add request and, on success, passes the requested ids to
 * GeofenceManager.onGeofencesAdded as a String array.
 */
package com.welrotia.android.geofence;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.List;

final class AddGeofencesCallback implements ResultCallback {
    final GeofenceManager manager;
    final List geofenceIds;

    AddGeofencesCallback(GeofenceManager manager, List geofenceIds) {
        this.manager = manager;
        this.geofenceIds = geofenceIds;
    }

    @Override
    public final void onResult(Result geofencingResult) {
        // The result is cast to Status, the result type of the add request.
        handleAddResult((Status)geofencingResult);
    }

    private void handleAddResult(Status statusCode) {
        // On failure the manager is not called, so its pending entries and disconnect flag stay as
        // they were.
        if (!statusCode.isSuccess()) {
            // nothing to do
        } else {
            this.manager.onGeofencesAdded((String [])this.geofenceIds.toArray(new String [this.geofenceIds.size()]));
        }
    }
}
