// Stand-in for Google Play services (com.google.android.gms.location.FusedLocationProviderApi): a location request
// is answered once, on the main thread, with the device's newest last known fix from the platform LocationManager
// (GPS or network provider; settable on a device or with Robolectric's ShadowLocationManager), or with null when the
// device has no fix. Removing the listener first cancels the answer.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, Runnable> pending = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    FusedLocationProviderApi() { }

    /**
     * The LocationRequest is ignored, so its priority and interval change nothing; Play services
     * shapes the updates by it and keeps sending them until removeLocationUpdates, where this stub
     * sends one answer.
     */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        LocationServices.checkConnected(client);
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (pending.remove(listener) == this && client.isConnected()) {
                    listener.onLocationChanged(lastFix(client.getContext()));
                }
            }
        };
        handler.removeCallbacks(pending.put(listener, answer));
        handler.post(answer);
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationServices.checkConnected(client);
        handler.removeCallbacks(pending.remove(listener));
        return new PendingResult<>(new Status(0));
    }

    private static Location lastFix(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fix from it
            }
        }
        return best;
    }
}
