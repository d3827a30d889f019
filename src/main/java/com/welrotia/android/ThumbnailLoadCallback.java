/*
 * Receives the bytes of a camera thumbnail and cross-fades them into the ImageView if it still
 * shows this camera. The outgoing drawable is moved to the old cache key, and the new one is
 * cached under the uuid. A 200 ms transition is started, and a ThumbnailApplyRunnable is posted on
 * the fragment's handler with the same 200 ms delay to finish the swap. That runnable is also
 * stored as the view's tag, so CameraListAdapter can remove it on rebind. The request's key leaves
 * pendingThumbnails whether or not the image was shown.
 */
package com.welrotia.android;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.imagecache.Recyclable;
import com.welrotia.android.api.imagecache.RecyclableBitmapDrawable;
import com.welrotia.android.api.models.Camera;

final class ThumbnailLoadCallback extends ApiListener<byte[]> {
    final ImageView imageView;
    final Camera camera;
    final CameraListFragment fragment;
    final String cacheKey;

    ThumbnailLoadCallback(CameraListFragment cameralistfragment, ImageView iv, Camera cam, String s) {
        this.fragment = cameralistfragment;
        this.imageView = iv;
        this.camera = cam;
        this.cacheKey = s;
    }

    @Override
    public final void deliverResult(byte[] bytes) {
        showDecodedBitmap(bytes);
    }

    private void showDecodedBitmap(byte[] bytes) {
        final RecyclableBitmapDrawable rdbi = RecyclableBitmapDrawable.create(fragment.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        // The tag equals the uuid only when loadThumbnail last bound this camera and no earlier
        // swap is still pending, since a pending swap leaves a Runnable as the tag. In any other
        // case, the decoded image is not shown.
        if (imageView.getTag().equals(camera.uuid)) {
            // With no current image, the fade starts from a transparent layer.
            Drawable oldDrawable = imageView.getDrawable() != null ? imageView.getDrawable() : new ColorDrawable(Color.TRANSPARENT);
            String oldKey = CameraListFragment.toOldCacheKey(camera.uuid);
            // Only Recyclable drawables are moved: both the drawable's own key and its cache entry
            // switch to the old key. This frees the uuid key for the new image and lets
            // ThumbnailApplyRunnable evict the old one later.
            if (oldDrawable instanceof Recyclable) {
                ((Recyclable) oldDrawable).setCacheKey(oldKey);
                DrawableCache.initCache().rename(camera.uuid, oldKey);
            }
            Drawable[] drawables = {oldDrawable, rdbi};
            final TransitionDrawable transition = new TransitionDrawable(drawables);
            imageView.setImageDrawable(transition);
            rdbi.setCacheKey(camera.uuid);
            DrawableCache.initCache().putDrawable(camera.uuid, rdbi);
            // The transition length matches the post delay below, so the swap to the plain
            // drawable happens as the fade completes.
            transition.startTransition(200);
            final Runnable r = new ThumbnailApplyRunnable(this, rdbi, oldKey);
            imageView.setTag(r);
            fragment.handler.postDelayed(r, 200L);
        }
        // The key is removed even when the image was not shown, so a finished load no longer
        // forces loadThumbnail to request again.
        fragment.pendingThumbnails.remove(cacheKey);
    }
}
