// Stand-in for Google Play services (com.google.android.gms.location.GeofencingApi): keeps, per calling app, the
// geofences added (a new one replaces the one with its request id) with the PendingIntent each was added with, and
// drops the removed and the expired ones. As Play services would, sendTransition delivers a transition of a stored
// geofence, when the geofence asked for that transition, through that PendingIntent, with the extras
// GeofencingEvent.fromIntent reads (the triggering geofences travel as their request ids).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.internal.ParcelableGeofence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GeofencingApi {
    /** Play services' cap on the geofences one app may hold (status GEOFENCE_TOO_MANY_GEOFENCES). */
    static final int MAX_GEOFENCES = 100;
    static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;

    private static final Map<Context, Map<String, Object[]>> registered = new WeakHashMap<>();

    GeofencingApi() { }

    private static synchronized Map<String, Object[]> of(Context context) {
        Context app = context.getApplicationContext();
        Map<String, Object[]> map = registered.get(app);
        if (map == null) {
            map = new LinkedHashMap<>();
            registered.put(app, map);
        }
        for (Iterator<Object[]> it = map.values().iterator(); it.hasNext(); ) {
            long expires = ((ParcelableGeofence) it.next()[0]).getExpirationTime();
            if (expires != -1L && expires <= SystemClock.elapsedRealtime()) {
                it.remove();
            }
        }
        return map;
    }

    /**
     * The add succeeds whatever the device's location setting, and movement never triggers a
     * stored geofence; Play services answers GEOFENCE_NOT_AVAILABLE while location is off and
     * raises transitions itself, where here only sendTransition does.
     */
    public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofences,
                                              PendingIntent pendingIntent) {
        LocationServices.checkConnected(client);
        if (geofences == null || geofences.isEmpty()) {
            throw new IllegalArgumentException("No geofence has been added to this request.");
        }
        if (pendingIntent == null) {
            throw new NullPointerException("PendingIntent can not be null.");
        }
        Map<String, Object[]> map = of(client.getContext());
        synchronized (GeofencingApi.class) {
            List<String> ids = new ArrayList<>(map.keySet());
            for (Geofence geofence : geofences) {
                if (!ids.contains(geofence.getRequestId())) {
                    ids.add(geofence.getRequestId());
                }
            }
            if (ids.size() > MAX_GEOFENCES) {
                return new PendingResult<>(new Status(GEOFENCE_TOO_MANY_GEOFENCES));
            }
            for (Geofence geofence : geofences) {
                map.put(geofence.getRequestId(), new Object[]{geofence, pendingIntent});
            }
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        LocationServices.checkConnected(client);
        Map<String, Object[]> map = of(client.getContext());
        synchronized (GeofencingApi.class) {
            for (String id : geofenceRequestIds) {
                map.remove(id);
            }
        }
        return new PendingResult<>(new Status(0));
    }

    /** Stand-in control: the geofences the app holds in Play services now. */
    public static synchronized List<Geofence> getRegisteredGeofences(Context context) {
        List<Geofence> list = new ArrayList<>();
        for (Object[] entry : of(context).values()) {
            list.add((Geofence) entry[0]);
        }
        return list;
    }

    /**
     * Stand-in control: the device crossed a stored geofence (transition = Geofence.GEOFENCE_TRANSITION_*). Returns
     * false when no geofence with that request id is stored or it did not ask for that transition, as then Play
     * services has nothing to tell.
     */
    public static boolean sendTransition(Context context, String requestId, int transition)
            throws PendingIntent.CanceledException {
        Object[] entry;
        synchronized (GeofencingApi.class) {
            entry = of(context).get(requestId);
        }
        if (entry == null || (((ParcelableGeofence) entry[0]).getTransitionTypes() & transition) == 0) {
            return false;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(requestId);
        Intent fillIn = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, ids);
        ((PendingIntent) entry[1]).send(context, 0, fillIn);
        return true;
    }
}
