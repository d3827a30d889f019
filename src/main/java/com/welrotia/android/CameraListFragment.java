/*
 * Base fragment for camera lists. It owns the camera list, its CameraListAdapter, a Handler and
 * the set of pending thumbnail keys, all of which the adapter and the thumbnail callbacks share.
 * onCreateView creates the adapter and the pending set, so clearCameras and loadThumbnail depend
 * on it having run. loadThumbnail shows a fixed image for offline or disabled cameras; otherwise
 * it shows any cached image and requests a fresh one when needed. onStop cancels those requests
 * and drops delayed callbacks, and subclasses react to streaming toggles through the empty
 * protected hooks.
 */
package com.welrotia.android;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.models.Camera;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List fragment displaying a list of cameras.
 */
public class CameraListFragment extends HostedFragment {
    private static final String TAG = CameraListFragment.class.getSimpleName();

    protected final List<Camera> cameras = new ArrayList<Camera>();
    protected CameraListAdapter adapter;
    protected TextView emptyView;
    /**
     * Set in onCreate and on every configuration change, and applied by the adapter to each
     * thumbnail: CENTER_CROP in portrait, FIT_CENTER otherwise.
     */
    ImageView.ScaleType scaleType;
    /**
     * ThumbnailLoadCallback posts its delayed thumbnail swaps here, and CameraListAdapter removes
     * them when a row is rebound.
     */
    Handler handler;

    /**
     * ThumbnailLoadCallback removes a key once its load finishes; a key still present makes
     * loadThumbnail request a new image even when one is cached.
     */
    protected Set<String> pendingThumbnails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        updateScaleType();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScaleType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        emptyView = (TextView) root.findViewById(android.R.id.empty);
        adapter = new CameraListAdapter(this, cameras);
        ListView listView = (ListView) root.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        pendingThumbnails = new HashSet<String>();
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        WelrotiaApi.cancelRequests(this);
        // A null token removes every pending callback and message, including thumbnail swaps that
        // have not yet run.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final int getOrientationMode() {
        // Camera lists are always shown in portrait.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected int getLayoutId() {
        return R.layout.cameralist;
    }

    /**
     * StreamingToggleListener calls this just before sending the streaming change.
     * StreamingToggleCallback calls onToggleFinished on both success and failure, so each start is
     * matched by one finish.
     */
    protected void onToggleStarted() {
    }

    protected void onToggleFinished() {
    }


    protected final void clearCameras() {
        cameras.clear();
        adapter.notifyDataSetChanged();
    }

    void loadThumbnail(Camera camera, ImageView imageView, CameraListViewHolder cameraListViewHolder, int horizontalResolution, int verticalResolution) {
        // The online check comes first, so an offline camera shows the disconnected image even
        // when its streaming is off.
        if (!camera.is_online) {
            cameraListViewHolder.thumbnailView.setImageResource(R.drawable.camera_thumbnail_disconnected);
            return;
        }
        if (!camera.is_streaming_enabled) {
            cameraListViewHolder.thumbnailView.setImageResource(R.drawable.camera_thumbnail_off);
            return;
        }
        // The generic placeholder is set first; it is replaced only if the cache holds an image
        // for this camera.
        imageView.setImageResource(R.drawable.camera_thumbnail);
        String key = cameraKey(camera);
        Drawable drawable = DrawableCache.initCache().getDrawable(key);
        // ThumbnailLoadCallback compares this tag with the camera's uuid when bytes arrive, so a
        // row rebound to another camera in the meantime is left alone.
        imageView.setTag(camera.uuid);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        // The request is stored in the holder so that CameraListAdapter.bindView can cancel it
        // when the view moves to another position.
        if (drawable == null || pendingThumbnails.contains(key)) {
            cameraListViewHolder.pendingRequest = camera.getImage(this, null, horizontalResolution, verticalResolution, new ThumbnailLoadCallback(this, imageView, camera, key));
        }
    }

    private void updateScaleType() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        } else {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }
    }

    static String toOldCacheKey(String key) {
        // This is the key the outgoing thumbnail is moved to during a cross-fade, so the new image
        // can take the plain key. For example, "cam1" becomes "cam1old".
        return key + "old";
    }

    protected static String cameraKey(Camera camera) {
        // The uuid doubles as the cache key, so cache entries and ImageView tags use the same
        // value.
        return camera.uuid;
    }

}
