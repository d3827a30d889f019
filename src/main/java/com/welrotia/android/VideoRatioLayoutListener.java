/*
 * Layout listener that sizes a camera-list thumbnail to the camera's video ratio before loading
 * it. On each layout pass, it computes the height the current width calls for. While the height is
 * 2 px or more off, it sets that height and requests another layout. Once the height is within
 * that margin, it unregisters itself and calls CameraListFragment.loadThumbnail with the final
 * size.
 */
package com.welrotia.android;

import android.os.Build;
import android.util.Pair;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.welrotia.android.api.models.Camera;

final class VideoRatioLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final ImageView imageView;
    final CameraListViewHolder holder;
    final Camera camera;
    final CameraListAdapter adapter;

    VideoRatioLayoutListener(CameraListAdapter cameraListAdapter, ImageView view, Camera camera, CameraListViewHolder cameraListViewHolder) {
        this.adapter = cameraListAdapter;
        this.imageView = view;
        this.camera = camera;
        this.holder = cameraListViewHolder;
    }

    // Resizes the thumbnail to the camera's video ratio; loads it once the height fits.
    @Override
    public void onGlobalLayout() {
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        final Pair<Integer,Integer> videoRatio = camera.getVideoRatio();
        // For example, width 480 with ratio 4:3 gives 480 * 3 / 4 = 360; a height of 359 passes,
        // while 358 gets resized.
        final int scaledHeight = width * videoRatio.second / videoRatio.first;
        if (Math.abs(scaledHeight - height) < 2) {
            // removeOnGlobalLayoutListener exists from Jelly Bean on, and older releases use
            // removeGlobalOnLayoutListener. Unregistering keeps later layout passes from loading
            // the thumbnail again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            adapter.fragment.loadThumbnail(camera, imageView, holder, width, height);
        } else {
            // The new height triggers another layout pass, which calls this listener again to
            // check the result.
            imageView.getLayoutParams().height = scaledHeight;
            imageView.requestLayout();
        }
    }

}
