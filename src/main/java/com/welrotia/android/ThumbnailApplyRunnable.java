/*
 * Runs when a thumbnail cross-fade ends. It replaces the TransitionDrawable with the new drawable
 * alone, puts the camera uuid back as the ImageView's tag, and evicts the outgoing image stored
 * under the old key. Restoring the tag lets later loads pass ThumbnailLoadCallback's uuid check
 * again.
 */
package com.welrotia.android;

import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.imagecache.RecyclableBitmapDrawable;

final class ThumbnailApplyRunnable implements Runnable {
    final ThumbnailLoadCallback parent;
    final RecyclableBitmapDrawable rdbi;
    final String cacheKey;

    ThumbnailApplyRunnable(
            ThumbnailLoadCallback callback,
            RecyclableBitmapDrawable biDrawable,
            String cacheKey
    ) {
        this.parent = callback;
        this.rdbi = biDrawable;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        parent.imageView.setImageDrawable(rdbi);
        parent.imageView.setTag(parent.camera.uuid);
        DrawableCache.initCache().evict(cacheKey);
    }
}
