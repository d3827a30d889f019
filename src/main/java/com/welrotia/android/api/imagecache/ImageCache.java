/*
 * Static key-value store guarded by the class lock; since the map is static, all subclasses share
 * it.
 */
package com.welrotia.android.api.imagecache;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide memory cache of objects by key, the base of the app's byte caches.
 */
public class ImageCache {

    private static final Map<String, Object> entries = new HashMap<String, Object>();

    protected ImageCache() {
    }

    public static synchronized void put(String key, Object value) {
        entries.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with null.
     */
    public static synchronized Object get(String key) {
        return entries.get(key);
    }

    public static synchronized void remove(String key) {
        entries.remove(key);
    }
}
