// Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging): registration answers, per
// app, a registration id made from the sender ids and the app's package; unregister drops it. Like the real calls,
// both block and must not run on the main thread, and fail with an IOException when Play services is unavailable.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

public class GoogleCloudMessaging {
    private static final Map<Context, GoogleCloudMessaging> instances = new WeakHashMap<>();

    private final Context context;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        GoogleCloudMessaging gcm = instances.get(app);
        if (gcm == null) {
            gcm = new GoogleCloudMessaging(app);
            instances.put(app, gcm);
        }
        return gcm;
    }

    public synchronized String register(String... senderIds) throws IOException {
        check();
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder id = new StringBuilder("gcm:").append(context.getPackageName());
        for (String senderId : senderIds) {
            id.append(':').append(senderId);
        }
        registrationId = id.toString();
        return registrationId;
    }

    public synchronized void unregister() throws IOException {
        check();
        registrationId = null;
    }

    /** Stand-in control: the id Play services holds for this app now, or null. */
    public synchronized String getRegistrationIdForTest() {
        return registrationId;
    }

    private void check() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }
}
