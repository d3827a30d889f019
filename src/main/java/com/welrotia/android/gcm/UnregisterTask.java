/*
 * Background task that removes this device's registration first from the app server and then from
 * Google Cloud Messaging, clearing the stored ID on success.
 */
package com.welrotia.android.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

final class UnregisterTask extends AsyncTask<Void, Void, Void> {
    final Context context;

    UnregisterTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return unregister();
    }

    private Void unregister() {
        // Unregister from the app server first, then locally from GCM
        GcmRegistrar.unregisterFromServer(context);

        // The server step must come first because it reads the stored ID, which is cleared below;
        // reversed, unregisterFromServer would find an empty ID and send nothing. If
        // gcm.unregister throws, the stored ID is kept.
        try {
            com.google.android.gms.gcm.GoogleCloudMessaging gcm
                    = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
            gcm.unregister();
            GcmRegistrar.storeRegistrationId(context, "");
            Log.i(GcmRegistrar.TAG, "Local unregistration succeeded");
        } catch (IOException ex) {
            Log.e(GcmRegistrar.TAG, "Local unregistration failed", ex);
        }
        return null;
    }
}
