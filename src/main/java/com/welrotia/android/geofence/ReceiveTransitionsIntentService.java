/*
 * Target of the geofence PendingIntent. It parses each delivered intent into a geofencing event,
 * logs errors, and hands valid transitions to a GeofenceTransitionTask posted on the main thread.
 */
package com.welrotia.android.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

public class ReceiveTransitionsIntentService extends IntentService {
    public ReceiveTransitionsIntentService() {
        // Sets the name for the worker thread.
        super("ReceiveTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        com.google.android.gms.location.GeofencingEvent geofencingEvent = com.google.android.gms.location.GeofencingEvent.fromIntent(intent);
        // check for error in event
        if (geofencingEvent.hasError()) {
            // log error to logger
            int errorCode = geofencingEvent.getErrorCode();
            GeofenceUtils.log("service error : "
                    + Integer.toString(errorCode));
        } else {
            dispatchEvent(geofencingEvent);
        }
    }

    private void dispatchEvent(com.google.android.gms.location.GeofencingEvent event) {
        // One transition type applies to all triggering fences of the event.
        int transitionType = event.getGeofenceTransition();
        List<com.google.android.gms.location.Geofence> fences = event.getTriggeringGeofences();
        // onHandleIntent runs on a worker thread, and posting through a main-looper Handler makes
        // the task run on the main thread instead.
        Handler handler = new Handler(getMainLooper());
        handler.post(new GeofenceTransitionTask(this, this, fences, transitionType));
    }
}
