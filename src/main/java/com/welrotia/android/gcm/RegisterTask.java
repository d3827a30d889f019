/*
 * Background task that obtains a registration ID from Google Cloud Messaging, persists it through
 * GcmRegistrar and then reports it to the app server. Only IOException from the GCM call is
 * caught; it is logged and nothing is stored.
 */
package com.welrotia.android.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

final class RegisterTask extends AsyncTask<Void, Void, Void> {
    final Context context;

    RegisterTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return register();
    }

    private Void register() {
        // First, register with Google centrally.
        try {
            com.google.android.gms.gcm.GoogleCloudMessaging gcm
                    = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
            // This blocking network call is allowed here because doInBackground runs off the main
            // thread.
            String regId = gcm.register("YOUR_GCM_SENDER_ID");
            Log.i(GcmRegistrar.TAG, "Local registration succeeded for ID: " + regId);
            GcmRegistrar.storeRegistrationId(context, regId);
            // If we made it this far, we must have been successful... send
            // to the server for remote registration.
            GcmRegistrar.sendRegistrationToServer(context);
        } catch (IOException ex) {
            Log.e(GcmRegistrar.TAG, "Local registration failed", ex);
        }
        return null;
    }
}
