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
        com.google.android.gms.location.i geofencingEvent = com.google.android.gms.location.i.a(intent);
        // check for error in event
        if (geofencingEvent.a()) {
            // log error to logger
            int errorCode = geofencingEvent.b();
            GeofenceUtils.log("service error : "
                    + Integer.toString(errorCode));
        } else {
            dispatchEvent(geofencingEvent);
        }
    }

    private void dispatchEvent(com.google.android.gms.location.i event) {
        int transitionType = event.c();
        List<com.google.android.gms.location.f> fences = event.d();
        Handler handler = new Handler(getMainLooper());
        handler.post(new GeofenceTransitionTask(this, this, fences, transitionType));
    }
}
