/*
 * Instances come only from create. DrawableCache calls recycle when it evicts one, which frees the
 * bitmap for good.
 */
package com.welrotia.android.api.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that remembers its cache key and whose bitmap can be recycled on eviction.
 */
public final class RecyclableBitmapDrawable extends BitmapDrawable implements Recyclable {

    private String key;

    private RecyclableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public static RecyclableBitmapDrawable create(Resources res, Bitmap bitmap) {
        return new RecyclableBitmapDrawable(res, bitmap);
    }

    @Override
    public void setCacheKey(String key) {
        this.key = key;
    }

    /**
     * Null until setCacheKey has been called.
     */
    public String getKey() {
        return key;
    }

    void recycle() {
        // The checks skip a missing or already recycled bitmap, so a second recycle does nothing;
        // drawing the drawable after recycling fails.
        if (getBitmap() != null && !getBitmap().isRecycled()) {
            getBitmap().recycle();
        }
    }
}
