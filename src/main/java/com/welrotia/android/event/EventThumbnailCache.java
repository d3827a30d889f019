/*
 * Keeps thumbnail bytes in the shared ImageCache store. initCache lazily creates a single
 * instance, while store and load are static and go straight to ImageCache. load returns null when
 * the entry is missing or is not a byte array.
 */
package com.welrotia.android.event;

import com.welrotia.android.api.imagecache.ImageCache;

/**
 * Cache to store bytes of thumbnail
 */
public final class EventThumbnailCache extends ImageCache {
   private static EventThumbnailCache instance = null;

   public static EventThumbnailCache initCache() {
      if (instance == null) {
         instance = new EventThumbnailCache();
      }
      return instance;
   }

   public static void store(String key, byte[] byteData) {
      ImageCache.put(key, byteData);
   }

   public static byte[] load(String key) {
      Object obj = ImageCache.get(key);
      byte[] byteArray = null;
      if (obj != null && obj instanceof byte[]) {
         byteArray = (byte[]) obj;
      }
      return byteArray;
   }
}
