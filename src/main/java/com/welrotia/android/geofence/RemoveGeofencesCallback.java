/*
 * Forwards the result of a geofence removal request, success or not, to
 * GeofenceManager.onGeofencesRemoved together with the ids that were requested.
 */
package com.welrotia.android.geofence;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

final class RemoveGeofencesCallback implements ResultCallback {
    final GeofenceManager manager;
    final ArrayList ids;

    RemoveGeofencesCallback(GeofenceManager manager, ArrayList ids) {
        this.manager = manager;
        this.ids = ids;
    }

    @Override
    public final void onResult(Result geofencingResult) {
        handleRemoveResult((Status)geofencingResult);
    }

    private void handleRemoveResult(Status statusCode) {
        // The ids come from the original request, not from the result; the manager checks the
        // status and its own pending list.
        this.manager.onGeofencesRemoved(statusCode, (String [])this.ids.toArray(new String [this.ids.size()]));
    }
}
