/*
 * All state is static, in one map whose values are either a single Drawable or a Drawable[] of
 * frames. The getters, puts, rename and evict are synchronized on the class, so rename's remove,
 * evict and put happen as one step.
 */
package com.welrotia.android.api.imagecache;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide memory cache of drawables: camera thumbnails under a camera's uuid, and the
 * decoded frames of event clips under a clip's key. An evicted bitmap drawable is recycled.
 */
public final class DrawableCache {

    private static final DrawableCache instance = new DrawableCache();
    private static final Map<String, Object> entries = new HashMap<String, Object>();

    private DrawableCache() {
    }

    /**
     * Returns the singleton; nothing is set up here, because the map already exists at class load.
     */
    public static DrawableCache initCache() {
        return instance;
    }

    public static synchronized Drawable getDrawable(String key) {
        Object entry = entries.get(key);
        // A key that holds frames yields null here, and a single drawable yields null from
        // getDrawables.
        return entry instanceof Drawable ? (Drawable) entry : null;
    }

    public static synchronized Drawable[] getDrawables(String key) {
        Object entry = entries.get(key);
        return entry instanceof Drawable[] ? (Drawable[]) entry : null;
    }

    public static synchronized boolean containsKey(String key) {
        // True even for a key stored with a null value, where both getters give null.
        return entries.containsKey(key);
    }

    public static synchronized void putDrawable(String key, Drawable drawable) {
        // An older value under the same key is replaced without being recycled; only evict and
        // rename recycle.
        entries.put(key, drawable);
    }

    public static synchronized void putDrawables(String key, Drawable[] frames) {
        entries.put(key, frames);
    }

    /**
     * Moves the entry under fromKey to toKey; an entry already under toKey is evicted first.
     */
    public static synchronized void rename(String fromKey, String toKey) {
        // rename("a", "b") with both keys present recycles b's old bitmaps and then moves a's
        // entry to b; a missing fromKey changes nothing.
        Object entry = entries.remove(fromKey);
        if (entry != null) {
            evict(toKey);
            entries.put(toKey, entry);
        }
    }

    public static synchronized void evict(String key) {
        Object entry = entries.remove(key);
        if (entry instanceof Drawable[]) {
            recycleAll((Drawable[]) entry);
        } else if (entry instanceof Drawable) {
            recycleAll(new Drawable[]{(Drawable) entry});
        }
    }

    /**
     * Not synchronized; drawables that are not RecyclableBitmapDrawable, and null elements, are
     * skipped.
     */
    public static void recycleAll(Drawable[] frames) {
        for (Drawable frame : frames) {
            if (frame instanceof RecyclableBitmapDrawable) {
                ((RecyclableBitmapDrawable) frame).recycle();
            }
        }
    }
}
