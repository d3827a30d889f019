/*
 * Wraps a TextureView as the surface source for the hardware decoder and as a FrameRenderer. The
 * texture listener callbacks maintain surfaceReady, which gates getSurface. Size and matrix
 * changes are posted to the view's thread as VideoSizeRunnable and TransformRunnable. The
 * rectangle getters return shared fields rather than copies.
 */
package com.welrotia.android.stream.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

@TargetApi(14)
public final class VideoSurfaceHolder implements TextureView.SurfaceTextureListener, FrameRenderer {
    public TextureView textureView;
    int videoWidth;
    int videoHeight;
    boolean surfaceReady = false;

    final Rect videoBounds = new Rect();
    final Rect visibleRect = new Rect();

    VideoSurfaceHolder(Context context) {
        textureView = new TextureView(context);
        textureView.setBackgroundColor(Color.TRANSPARENT);
        textureView.setSurfaceTextureListener(this);
    }

    public final View getView() {
        return textureView;
    }

    public final void setVideoSize(int width, int height) {
        textureView.post(new VideoSizeRunnable(this, width, height));
    }

    public final Surface getSurface() {
        // Makes a new Surface on each call; returns null before onSurfaceTextureAvailable and
        // after destruction, which MediaCodecVideoDecoder polls for.
        return (surfaceReady && textureView.getSurfaceTexture() != null)
                ? new Surface(textureView.getSurfaceTexture())
                : null;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        // Returning true lets the view release the SurfaceTexture; nothing here keeps it.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    //
    // render support
    //

    @Override
    public final void setMatrix(Matrix matrix) {
        textureView.post(new TransformRunnable(this, matrix));
    }

    @Override
    public final void redraw() {
        textureView.postInvalidate();
    }

    @Override
    public final Rect getViewRect() {
        // Fills and returns the shared visibleRect, so each call overwrites what an earlier caller
        // received.
        textureView.getDrawingRect(visibleRect);
        return visibleRect;
    }

    @Override
    public final Rect getFrameRect() {
        // Returns the live rect that VideoSizeRunnable resets, not a copy.
        return videoBounds;
    }

    @Override
    public final void drawBitmap(Bitmap bitmap) {
        // Copies the view's current content into the caller's bitmap.
        textureView.getBitmap(bitmap);
    }

    /**
     * Is the surface ready for rendering?
     */
    public final boolean isSurfaceReady() {
        return surfaceReady;
    }
}
