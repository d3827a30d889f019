/*
 * Wraps a GoogleApiClient for the location services. The constructor connects at once, and each
 * successful connection requests one high-accuracy fix for the listener. Adding a fence keeps its
 * data in a pending map until AddGeofencesCallback reports success. onGeofencesAdded then saves it
 * to GeofenceStore and switches the matching camera properties on at the server. Removal starts
 * when the store drops a camera's last toggle type and calls removeGeofence. The stored entry is
 * deleted in onGeofencesRemoved once RemoveGeofencesCallback reports success. disconnectWhenDone
 * lets a caller disconnect after the next add or remove result.
 */
package com.welrotia.android.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrotia.android.api.models.Camera;
import com.welrotia.android.geofence.models.GeofenceData;
import com.welrotia.android.geofence.models.GeofenceToggleType;
import com.welrotia.android.geofence.models.SimpleGeofence;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GeofenceManager implements GeofenceRemovalListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private Context context;
    /**
     * Package-visible so LastLocationCallback can reach the listener and the client.
     */
    GeofenceListener listener;
    GoogleApiClient apiClient;
    private GeofenceStore store;
    /**
     * When set, the next add or remove result disconnects the client and clears the flag.
     */
    private boolean disconnectWhenDone;
    // Geofences waiting to be confirmed by the location service, keyed by id
    private Map<String, GeofenceData> geofences;
    /**
     * Ids whose removal was requested; only these are deleted from the store when the location
     * service confirms removal.
     */
    private List<String> pendingRemovals;

    public GeofenceManager(Context context, GeofenceListener listener) {
        this.context = context;
        this.listener = listener;

        // 1. Setup apiClient to connect to Google Location Service
        this.apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connection is asynchronous; onConnected or onConnectionFailed reports the outcome.
        this.apiClient.connect();

        // 2. Set up the preference-backed geofence store
        this.store = new GeofenceStore(context);
        // The store calls back into removeGeofence when a camera's last toggle type is removed.
        this.store.setRemovalListener(this);
        this.geofences = new HashMap<>();
        this.pendingRemovals = new ArrayList<>();
    }

    /**
     * Every disconnect also reports unavailability to the listener.
     */
    private void disconnect() {
        this.apiClient.disconnect();
        if (this.listener != null) {
            this.listener.onAvailabilityChanged(false);
        }
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        // Without a listener the location request is skipped as well, since the fix would have
        // nowhere to go.
        if (this.listener != null) {
            this.listener.onAvailabilityChanged(true);

            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // LastLocationCallback removes itself after the first fix, so each connection delivers
            // a single location.
            LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, locationRequest, new LastLocationCallback(this));
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        // Drop the connection for suspension causes 1 and 2
        if (cause == CAUSE_SERVICE_DISCONNECTED
                || cause == CAUSE_NETWORK_LOST) {
            disconnect();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // do nothing
    }

    /**
     * Called by AddGeofencesCallback once the location service has accepted the fences.
     */
    public final void onGeofencesAdded(String[] ids) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String id: ids) {
            stringBuilder.append(id).append(",");
        }
        GeofenceUtils.log("code 0 ids: " + stringBuilder.toString());
        for(String id: ids){
            // Ids without a pending entry are skipped, such as one already moved to the store by
            // an earlier result.
            GeofenceData geofenceData = this.geofences.get(id);
            if (geofenceData != null) {
                GeofenceUtils.log("store " + id + " to preference"+geofenceData.toString());
                // save merges toggle types into any stored entry rather than replacing them.
                store.save(geofenceData);
                this.geofences.remove(id);
                // add to server
                List<GeofenceToggleType> togles = geofenceData.typeList;
                // Each enabled toggle type turns its camera property on at the server, so
                // STREAMING sets streaming.enabled to true.
                if (togles.contains(GeofenceToggleType.STREAMING)) {
                    new Camera(id).setGeofencingEnabled(this, "streaming.enabled", Boolean.TRUE.toString());
                    GeofenceUtils.log(id + " set geofence schedule to server on for : " + GeofenceToggleType.STREAMING.name());
                }
                if (togles.contains(GeofenceToggleType.NOTIFY)) {
                    new Camera(id).setGeofencingEnabled(this, "notify.enabled", Boolean.TRUE.toString());
                    GeofenceUtils.log(id + " set geofence schedule to server on for : " + GeofenceToggleType.NOTIFY.name());
                }
            }
        }
        // The deferred disconnect happens only after the result has been processed.
        if(this.disconnectWhenDone){
            disconnect();
            disconnectWhenDone = false;
        }
    }

    public final void onGeofencesRemoved(Status status, String[] geofenceRequestIds) {
        // On failure nothing is removed, and the ids stay in pendingRemovals.
        if (!status.isSuccess()) {
            GeofenceUtils.log("removed from google location service failed : " + status.getStatusCode());
        } else {
            for(String id: geofenceRequestIds){
                // Only ids this manager asked to remove are deleted from the store.
                if (this.pendingRemovals.contains(id)) {
                    this.pendingRemovals.remove(id);
                    this.store.remove(id);
                    GeofenceUtils.log(id + " removed from google location service");
                }
            }
        }
        if(this.disconnectWhenDone){
            disconnect();
            disconnectWhenDone = false;
        }
    }

    public final void connect() {
        this.apiClient.connect();
    }

    /**
     * false disconnects immediately; true defers the disconnect to the next add or remove result.
     */
    public final void disconnectWhenIdle(boolean disconnectWhenIdle) {
        if(!disconnectWhenIdle){
            disconnect();
        }else{
            disconnectWhenDone = true;
        }
    }

    public static boolean isPlayServicesAvailable(Context context){
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public final void addOrUpdateGeofence(LatLng location, String cameraId, List<GeofenceToggleType> availableToggles) {
        GeofenceData existing = this.store.get(cameraId);
        // Coordinates within 1E-6 degrees count as unchanged, so latitude 10.0000004 against 10.0
        // differs by 4E-7; then only the toggle types are saved and the location service is not
        // called.
        if(existing != null
                && Math.abs(existing.simpleGeofence.latitude - location.latitude)<1E-6
                && Math.abs(existing.simpleGeofence.longitude - location.longitude) < 1E-6){
            // Because save merges, this path adds types but never drops stored ones: a stored
            // STREAMING plus available NOTIFY saves both.
            existing.typeList = availableToggles;
            this.store.save(existing);
        }else{
            // New or moved fences are registered with a 200.0F radius, no expiry, and both enter
            // and exit transitions.
            SimpleGeofence simpleGeofence = new SimpleGeofence(cameraId, location.latitude, location.longitude,
                    200.0F, Geofence.NEVER_EXPIRE, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
            GeofenceData geofenceData = new GeofenceData();
            geofenceData.id = cameraId;
            geofenceData.simpleGeofence = simpleGeofence;
            geofenceData.typeList = new ArrayList<>(availableToggles);
            List<GeofenceData> list = new ArrayList<>();
            list.add(geofenceData);
            // Passing false also clears any pending deferred disconnect.
            addGeofences(list, false);
        }
    }

    public final void addGeofences(List<GeofenceData> geofenceDatas, boolean disconnectWhenDone) {
        // Overwrites the flag, so the latest call decides whether the client disconnects after
        // this result.
        this.disconnectWhenDone = disconnectWhenDone;
        ArrayList<Geofence> geofences = new ArrayList<>();
        List<String> geofenceIds = new ArrayList<>();
        GeofenceUtils.log("going to add geofence data : " + geofenceDatas);
        for (GeofenceData data : geofenceDatas) {
            // Null entries are skipped; the others wait in the pending map until the add result
            // arrives.
            if (data != null) {
                Geofence geofence = data.simpleGeofence.toGeofence();
                geofences.add(geofence);
                this.geofences.put(data.id, data);
                geofenceIds.add(data.id);
            }
        }
        Intent intent = new Intent(this.context, ReceiveTransitionsIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every add, and all
        // of them deliver transitions to ReceiveTransitionsIntentService.
        PendingIntent pendingIntent = PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        LocationServices.GeofencingApi.addGeofences(this.apiClient, geofences, pendingIntent)
                .setResultCallback(new AddGeofencesCallback(this, geofenceIds));
    }

    public final void disableGeofenceType(String cameraId, GeofenceToggleType type) {
        String cameraProperty = type == GeofenceToggleType.STREAMING ?
                "streaming.enabled":"notify.enabled";
        // The server property is switched off before the local store is touched.
        new Camera(cameraId).setGeofencingEnabled(
                this,
                cameraProperty,
                Boolean.FALSE.toString());
        GeofenceUtils.log(cameraId + " set geofence schedule to server off for : " + type.name());
        // If this was the camera's only type, the store calls removeGeofence instead of rewriting
        // the entry.
        this.store.removeType(cameraId, type);
    }

    public final void clearGeofences() {
        // Only the local store is cleared; fences already registered with the location service are
        // not removed here.
        this.store.clear();
    }

    public final List<GeofenceData> getGeofences() {
        return this.store.getAll();
    }

    public final List<GeofenceToggleType> getToggleTypes(String cameraId) {
        GeofenceData data = this.store.get(cameraId);
        // Returns null when the camera has no stored geofence.
        return data == null ? null : data.typeList;
    }

    @Override
    public final void removeGeofence(String cameraId) {
        ArrayList<String> geofenceIds = new ArrayList<>();
        geofenceIds.add(cameraId);
        LocationServices.GeofencingApi.removeGeofences(this.apiClient, geofenceIds)
                .setResultCallback(new RemoveGeofencesCallback(this, geofenceIds));
        // Recorded so that onGeofencesRemoved deletes the stored entry when the removal succeeds.
        this.pendingRemovals.add(cameraId);
    }

    public final LatLng getLatLng(String cameraId) {
        GeofenceData data = this.store.get(cameraId);
        return data == null ? null :
                new LatLng(data.simpleGeofence.latitude, data.simpleGeofence.longitude);
    }
}
