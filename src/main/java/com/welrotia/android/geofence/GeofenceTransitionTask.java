/*
 * Handles one geofence transition event. For each triggered geofence it logs the request id with
 * the transition, looks up the stored data for that id, and when found asks
 * GeofenceUtils.enableGeofencing to update the camera whose uuid is that id. The stored toggle
 * types choose which attributes are sent, and the transition chooses their value.
 */
package com.welrotia.android.geofence;

import android.content.Context;

import com.welrotia.android.geofence.models.GeofenceData;
import com.welrotia.android.geofence.models.GeofenceToggleType;
import com.google.android.gms.location.Geofence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GeofenceTransitionTask implements Runnable
{
    final ReceiveTransitionsIntentService service;
    final Context context;
    /**
     * Raw list of Geofence objects; run() casts each element.
     */
    final List geofences;
    final int transitionType;

    GeofenceTransitionTask(ReceiveTransitionsIntentService service, Context context, List
            geofences, int transitionType)
    {
        this.service = service;
        this.context = context;
        this.geofences = geofences;
        this.transitionType = transitionType;
    }

    @Override
    public void run()
    {
        GeofenceStore geoFenceStore = new GeofenceStore(context);

        for (Object geofenceObj : geofences)
        {
            com.google.android.gms.location.Geofence geofence =
                    (com.google.android.gms.location.Geofence) geofenceObj;

            String requestId = geofence.getRequestId();

            StringBuilder builder = new StringBuilder().append(requestId);

            if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT)
            {
                builder.append(" exit");
            }
            else if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER)
            {
                builder.append(" enter");
            }

            GeofenceUtils.log(builder.toString());

            // Ids with no stored entry are only logged and skipped.
            GeofenceData existingCamera = geoFenceStore.get(requestId);

            if (existingCamera != null)
            {
                // Exit gives "true" and enter gives "false"; any other transition type also gives
                // "false" and adds no suffix to the log line.
                String enabled = Boolean.toString(transitionType == Geofence.GEOFENCE_TRANSITION_EXIT);

                // A geofence stored with both types sends both keys, e.g. {streaming.enabled=true,
                // notify.enabled=true} on exit; with neither type the map is sent empty.
                Map<String, String> ddAttrs = new HashMap<String, String>();

                if (existingCamera.typeList.contains(GeofenceToggleType.STREAMING))
                {
                    ddAttrs.put("streaming.enabled", enabled);
                }

                if (existingCamera.typeList.contains(GeofenceToggleType.NOTIFY))
                {
                    ddAttrs.put("notify.enabled", enabled);
                }

                GeofenceUtils.enableGeofencing(context, requestId, ddAttrs);
            }
        }
    }
}
