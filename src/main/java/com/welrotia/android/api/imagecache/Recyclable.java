/*
 * Single setter through which a cache hands a drawable its key.
 */
package com.welrotia.android.api.imagecache;

/**
 * A drawable that knows the key it is cached under, so it can be evicted and recycled.
 */
public interface Recyclable {
    void setCacheKey(String key);
}
