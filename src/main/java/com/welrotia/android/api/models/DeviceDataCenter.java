/*
 * Process-wide singleton that keeps per-camera state in two places. The following-camera uuids and
 * the CuepointManager for each camera uuid live only in memory and are lost when the process ends.
 * Titles and the camera caches are written through WelrotiaApi's SharedPreferences, with the
 * caches stored as Gson JSON. clearAllData wipes the preferences but leaves the in-memory list and
 * map, which have their own clear methods.
 */
package com.welrotia.android.api.models;

import android.content.SharedPreferences;

import com.welrotia.android.api.CuepointManager;
import com.welrotia.android.api.WelrotiaApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceDataCenter {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile DeviceDataCenter sInstance = null;

    private static final String PREFS_OWNED_CAMERA_WITH_PROPERTIES_CACHE = "owned_camera_with_properties";
    private static final String PREFS_VISIBLE_CAMERAS_CACHE = "visible_cameras_cache";

    private Map<String, CuepointManager> cuepointHelperMap;

    private List<String> followingCameras;

    private DeviceDataCenter() {
        // Prevent the construction from outside
        cuepointHelperMap = new HashMap<>();
        followingCameras = new ArrayList<>();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, taken under the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static DeviceDataCenter getInstance() {
        if (null == sInstance) {
            synchronized (DeviceDataCenter.class) {
                if (null == sInstance) {
                    sInstance = new DeviceDataCenter();
                }
            }
        }
        return sInstance;
    }

    public void clearFollowingCameras() {
        followingCameras.clear();
    }

    public boolean isFollowingCamera(String uuid) {
        return followingCameras.contains(uuid);
    }

    /**
     * Backed by a list, so adding the same uuid twice stores it twice.
     */
    public void addFollowingCamera(String uuid) {
        followingCameras.add(uuid);
    }

    /**
     * Removes only the first matching entry, so after a duplicate add, isFollowingCamera stays
     * true until the uuid is removed again.
     */
    public void removeFollowingCamera(String uuid) {
        followingCameras.remove(uuid);
    }

    /**
     * For example, uuid "abc" gives the key "title-abc".
     */
    private String getTitleKey(String uuid) {
        return String.format("title-%s", uuid);
    }

    // Title will be stored into disk
    public void setTitle(String uuid, String title) {
        // commit writes to disk before returning, so the title is stored by the time this method
        // ends.
        final SharedPreferences.Editor editor = WelrotiaApi.getPreferences()
                .edit();
        editor.putString(getTitleKey(uuid), title);
        editor.commit();
    }

    public String getTitle(String uuid) {
        final SharedPreferences pref = WelrotiaApi.getPreferences();

        // A uuid with no stored title reads as "Device".
        return pref.getString(getTitleKey(uuid), "Device");
    }

    public void cacheVisibleCameras(VisibleCameras cameras) {
        final Gson gson = new Gson();
        final String json = gson.toJson(cameras, VisibleCameras.class);

        final SharedPreferences.Editor editor = WelrotiaApi.getPreferences()
                .edit();
        editor.putString(PREFS_VISIBLE_CAMERAS_CACHE, json);
        editor.commit();
    }

    /**
     * The TypeToken keeps the List<Camera> element type, which Gson needs to write the elements as
     * Camera and later read them back as Camera.
     */
    public void cacheOwnedCameraWithProperties(List<Camera> cameras) {
        final Gson gson = new Gson();
        final Type listType = new TypeToken<List<Camera>>() {
        }.getType();
        final String json = gson.toJson(cameras, listType);

        final SharedPreferences.Editor editor = WelrotiaApi.getPreferences()
                .edit();
        editor.putString(PREFS_OWNED_CAMERA_WITH_PROPERTIES_CACHE, json);
        editor.commit();
    }

    public VisibleCameras getCachedVisibleCameras() {
        final SharedPreferences pref = WelrotiaApi.getPreferences();
        // With nothing cached, json is null and Gson's fromJson returns null, so callers get null
        // rather than an empty object.
        final String json = pref.getString(PREFS_VISIBLE_CAMERAS_CACHE, null);

        final Gson gson = new Gson();
        final VisibleCameras vcs = gson.fromJson(json, VisibleCameras.class);
        return vcs;
    }

    /**
     * Returns null in the same way when nothing has been cached under this key.
     */
    public List<Camera> getCachedOwnedCamerasWithProperties() {
        final SharedPreferences pref = WelrotiaApi.getPreferences();
        final String json = pref.getString(PREFS_OWNED_CAMERA_WITH_PROPERTIES_CACHE, null);

        final Gson gson = new Gson();
        final Type listType = new TypeToken<List<Camera>>() {
        }.getType();
        final List<Camera> cs = gson.fromJson(json, listType);
        return cs;
    }

    /**
     * Removes every key in these preferences, including any written outside this class.
     */
    public void clearAllData() {
        final SharedPreferences.Editor editor = WelrotiaApi.getPreferences()
                .edit();
        editor.clear();
        editor.commit();
    }

    public void clearCuepointHelper() {
        cuepointHelperMap.clear();
    }

    /**
     * Returns null for a uuid that has no manager set.
     */
    public CuepointManager getCuepointHelper(String uuid) {
        return cuepointHelperMap.get(uuid);
    }

    public void setCuepointHelper(String uuid, CuepointManager help) {
        cuepointHelperMap.put(uuid, help);
    }
}
