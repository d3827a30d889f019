// Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging): registration answers, per
// app, a registration id made from the sender ids and the app's package; unregister drops it. Like the real calls,
// both block and must not run on the main thread, and fail with an IOException when Play services is unavailable.
// deliverMessage hands a message to the registered app as GCM does (a com.google.android.c2dm.intent.RECEIVE
// broadcast to the app's package).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
    private String senderId;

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
        // A call with sender 123 from package p returns gcm:p:123 every time, where Play services
        // hands out an opaque token from its servers.
        StringBuilder id = new StringBuilder("gcm:").append(context.getPackageName());
        for (String sender : senderIds) {
            id.append(':').append(sender);
        }
        registrationId = id.toString();
        // Every later delivered message carries this first sender as "from", while GCM names
        // whichever sender sent that message.
        senderId = senderIds[0];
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

    /**
     * Stand-in control: a message from the app's server (data = its key/value pairs) reaches the device. Returns
     * false, delivering nothing, while the app is not registered.
     */
    public synchronized boolean deliverMessage(Bundle data) {
        if (registrationId == null) {
            return false;
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtras(data)
                .putExtra("from", senderId);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.C2D_MESSAGE");
        return true;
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
