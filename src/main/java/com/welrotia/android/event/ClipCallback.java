/*
 * Completes a clip request started by loadClip. On success the bytes are stored under the cache
 * key and handed to showClip, which draws them only if the view still belongs to the cuepoint. On
 * failure the error is logged and the cache entry is removed.
 */
package com.welrotia.android.event;

import android.util.Log;
import android.widget.ImageView;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.Cuepoint;

final class ClipCallback extends ApiListener<byte[]> {
    final String cacheKey;
    final ImageView view;
    final Cuepoint cuepoint;
    final String clipKey;
    final Camera camera;

    ClipCallback(String cacheKey, ImageView view, Cuepoint cuepoint, String clipKey, Camera camera) {
        super();
        this.cacheKey = cacheKey;
        this.view = view;
        this.cuepoint = cuepoint;
        this.clipKey = clipKey;
        this.camera = camera;
    }

    @Override
    protected final void deliverResult(byte[] result) {
        // Replaces the empty placeholder that loadClip stored under this key before requesting.
        EventThumbnailCache.initCache().store(cacheKey, result);
        CuepointListFragment.showClip(result, view, cuepoint, clipKey);
    }

    @Override
    protected final void onFailure(Exception e) {
        super.onFailure(e);
        Log.e(CuepointListFragment.TAG, "Failed to get clip for uuid " + camera.uuid + ", cuepoint " + cuepoint.getId());
        // Without this, the empty placeholder would stay, and loadClip would skip the request for
        // this key unless ignoreCache is set.
        EventThumbnailCache.initCache().remove(cacheKey);
    }
}
