/*
 * Persists GeofenceData as Gson JSON strings in a private preferences file, with one entry per
 * camera id. Saving merges toggle types into any stored entry. Removing a type either rewrites the
 * entry or, for the last type, asks the removal listener to drop the whole geofence. In that case
 * the entry is deleted later through remove.
 */
package com.welrotia.android.geofence;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrotia.android.geofence.models.GeofenceData;
import com.welrotia.android.geofence.models.GeofenceToggleType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GeofenceStore {
    private SharedPreferences prefs;
    private Gson gson;
    private GeofenceRemovalListener removalListener;

    public GeofenceStore(Context context) {
        this.prefs = context.getSharedPreferences("com.welrotia.android.geofence", Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    public final void setRemovalListener(GeofenceRemovalListener listener) {
        this.removalListener = listener;
    }

    public final void save(GeofenceData data) {
        // Entries without an id are ignored.
        if (data != null && data.id != null) {
            String jsonString = this.prefs.getString(data.id, null);
            SharedPreferences.Editor editor = this.prefs.edit();
            if (jsonString != null) {
                GeofenceData existingData = this.gson.fromJson(jsonString, GeofenceData.class);
                // This takes the union of toggle types: a stored STREAMING with a new NOTIFY keeps
                // both, and a type already present is not duplicated, while the geofence itself is
                // replaced.
                for (GeofenceToggleType type : data.typeList) {
                    if (!existingData.typeList.contains(type)) {
                        existingData.typeList.add(type);
                    }
                }
                existingData.simpleGeofence = data.simpleGeofence;
                editor.putString(data.id, this.gson.toJson(existingData));
            } else {
                editor.putString(data.id, this.gson.toJson(data));
            }
            editor.commit();
        }
    }

    public final void removeType(String id, GeofenceToggleType toggleType) {
        String value = this.prefs.getString(id, null);
        if (value != null) {
            GeofenceData geofenceData = this.gson.fromJson(value, GeofenceData.class);
            if (geofenceData.typeList.contains(toggleType)) {
                // Removing the last type leaves the entry untouched here: [STREAMING, NOTIFY]
                // minus NOTIFY stores [STREAMING], while [STREAMING] minus STREAMING goes to the
                // listener.
                if (geofenceData.typeList.size() <= 1) {
                    if (this.removalListener != null) {
                        this.removalListener.removeGeofence(id);
                    }
                } else {
                    geofenceData.typeList.remove(toggleType);
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putString(id, this.gson.toJson(geofenceData));
                    editor.commit();
                }
            }
        }
    }

    public final void remove(String id) {
        this.prefs.edit().remove(id).commit();
    }

    public final void clear() {
        this.prefs.edit().clear().commit();
    }

    public final List<GeofenceData> getAll() {
        List<GeofenceData> geofenceDataArray = new ArrayList<>();
        Map<String, ?> allEntries = this.prefs.getAll();
        if (allEntries != null) {
            // Every value is read as a JSON string, so the file must hold nothing else.
            for (Object value : allEntries.values().toArray()) {
                geofenceDataArray.add(this.gson.fromJson((String) value, GeofenceData.class));
            }
        }
        return geofenceDataArray;
    }

    public final GeofenceData get(String cameraId) {
        GeofenceData geofenceData = null;
        // Returns null for a null id or an unknown camera.
        if (cameraId != null) {
            String jsonString = this.prefs.getString(cameraId, null);
            if (jsonString != null) {
                geofenceData = this.gson.fromJson(jsonString, GeofenceData.class);
            }
        }
        return geofenceData;
    }
}
