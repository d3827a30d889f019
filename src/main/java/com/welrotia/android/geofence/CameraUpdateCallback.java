/*
 * Completes the camera update that a geofence transition starts. On success it compares the
 * returned camera properties with the requested attributes and posts the transition notification;
 * on failure it logs the camera, attributes and error.
 */
package com.welrotia.android.geofence;

import android.content.Context;

import com.welrotia.android.api.models.CameraProperties;
import com.welrotia.android.api.ApiListener;

import java.util.Map;

final class CameraUpdateCallback extends ApiListener
{
    /**
     * Attributes sent with the update, keyed "streaming.enabled" and/or "notify.enabled" by
     * GeofenceTransitionTask.
     */
    final Map<String, String> ddAttrs;

    final Context context;

    final String uuid;

    CameraUpdateCallback(Map<String, String> ddAttrs, Context context, String uuid)
    {
        this.ddAttrs = ddAttrs;

        this.context = context;

        this.uuid = uuid;
    }

    @Override
    protected void deliverResult(Object object)
    {
        handleCameraProperties((CameraProperties) object);
    }

    private void handleCameraProperties(CameraProperties info)
    {
        // True when a requested key's matching property is on in the result, e.g.
        // "streaming.enabled" present and streamingEnabled true; showTransitionNotification uses
        // true for the exit wording and false for the enter wording.
        boolean apiActionEnabled = (ddAttrs.containsKey("streaming.enabled") && info
                .streamingEnabled) ||
                (ddAttrs.containsKey("notify.enabled") && info.notificationsEnabled);

        GeofenceUtils.showTransitionNotification(context, uuid,
                ddAttrs, apiActionEnabled);
    }

    @Override
    protected void onFailure(Exception exception)
    {
        super.onFailure(exception);

        GeofenceUtils.log(
                uuid + " camera " + ddAttrs.toString() + " " +
                        "failed : " +
                        exception.getMessage());
    }
}
