package com.welrotia.android.stream.media;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.welrotia.android.stream.view.PtzCallbacks;
import com.welrotia.android.stream.view.ScaleType;
import com.welrotia.android.stream.view.ZoomListener;

import java.util.Locale;

/**
 * Digital zoom and pan of a stream view. Touches change a ZoomState through a
 * TouchGestureHandler; the state is clamped to [1, maxZoom] and to the video, and turned into the
 * renderer's matrix.
 *
 * The video lies in the view below the top offset, with the same space left below it, and
 * inside the horizontal offset on both sides. The camera's own crop (the dptz.state property) is
 * "left,top,width,height" in fractions of the full camera picture, "0,0,1,1" showing all of it.
 */
public final class ZoomController {
    private static final String DEFAULT_DPTZ = "0.0000,0.0000,1.0000,1.0000";

    private FrameRenderer out;
    private ZoomListener listener;
    private PtzCallbacks callbacks;
    private final TouchGestureHandler gestures;
    private final ZoomState state = new ZoomState();
    private final double maxZoom;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private double offset;
    private int horizontalOffset;
    private boolean touching;
    private boolean overZoomed;
    private final Rect lastViewRect = new Rect();
    private final Rect lastFrameRect = new Rect();
    /** the camera's crop: left, top, width, height */
    private final double[] dptz = {0, 0, 1, 1};

    public ZoomController(FrameRenderer out, ZoomListener listener, PtzCallbacks callbacks, float maxZoom) {
        this.out = out;
        this.listener = listener;
        this.callbacks = callbacks;
        this.maxZoom = Math.max(1.0, maxZoom);
        gestures = new TouchGestureHandler(this, callbacks);
    }

    public final void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        applyTransform();
    }

    public final void setOffset(double offset) {
        this.offset = offset;
        applyTransform();
    }

    public final void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
        applyTransform();
    }

    public final void setSurface(PtzCallbacks callbacks) {
        this.callbacks = callbacks;
        gestures.setView(callbacks);
    }

    public final void attach(FrameRenderer out, ZoomListener listener) {
        this.out = out;
        this.listener = listener;
        applyTransform();
    }

    public final void release() {
        out = null;
        listener = null;
    }

    public final double getZoom() {
        return state.zoom;
    }

    public final boolean isAtMinZoom() {
        return state.zoom <= 1.0;
    }

    public final boolean isZoomed() {
        return state.zoom > 1.0;
    }

    public final boolean isPannable() {
        return isZoomed() && (callbacks == null || callbacks.supportsPan());
    }

    /**
     * Back to the whole video.
     */
    public final void disableCentering() {
        state.zoom = 1.0;
        state.centerX = 0;
        state.centerY = 0;
        applyTransform();
        notifyListener();
    }

    public final void onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2) {
            if (listener != null) {
                listener.onZoomStart();
            }
            if (callbacks != null) {
                callbacks.onZoomStart();
            }
        }
        ZoomState before = new ZoomState(state);
        gestures.onTouchEvent(ev, state);
        if (callbacks != null && !callbacks.supportsZoom()) {
            state.zoom = before.zoom;
        }
        if (state.zoom > maxZoom) {
            overZoomed = true;
        }
        clamp();
        applyTransform();
        gestures.onGestureEnd(state);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Trying to zoom past the limit tells the callbacks once the fingers are up.
            if (overZoomed && callbacks != null) {
                callbacks.onZoomEnd();
            }
            overZoomed = false;
            if (listener != null) {
                listener.onZoomEnd();
            }
        }
    }

    /**
     * A zoom change that is over, from a double tap or a gesture that ended.
     */
    final void markZoomPending() {
        if (state.zoom > maxZoom) {
            overZoomed = true;
        }
        clamp();
        applyTransform();
        notifyListener();
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onZoomLevel(state.zoom);
        }
    }

    /**
     * Called for each rendered frame: unless a touch is under way, follows changes of the view or
     * video size and tells the listener the zoom is settled.
     */
    public final void refreshIfIdle() {
        if (touching || out == null) {
            return;
        }
        if (!out.getViewRect().equals(lastViewRect) || !out.getFrameRect().equals(lastFrameRect)) {
            applyTransform();
        }
        ZoomListener l = listener;
        if (l != null) {
            l.onZoomEnd();
        }
    }

    public final synchronized void applyTransform() {
        FrameRenderer renderer = out;
        if (renderer == null) {
            return;
        }
        Rect view = renderer.getViewRect();
        Rect frame = renderer.getFrameRect();
        lastViewRect.set(view);
        lastFrameRect.set(frame);
        if (view.isEmpty()) {
            return;
        }
        clamp();
        RectF content = contentRect();
        Matrix matrix = new Matrix();
        // The renderer stretches the video over the whole view; map that onto the content rect,
        // then zoom around the content's middle.
        matrix.setRectToRect(new RectF(view), content, Matrix.ScaleToFit.FILL);
        float zoom = (float) state.zoom;
        matrix.postTranslate((float) -(content.centerX() + state.centerX), (float) -(content.centerY() + state.centerY));
        matrix.postScale(zoom, zoom);
        matrix.postTranslate(content.centerX(), content.centerY());
        renderer.setMatrix(matrix);
    }

    /**
     * Where the unzoomed video lies in the view.
     */
    private RectF contentRect() {
        Rect view = out.getViewRect();
        double top = Math.max(0, Math.min(offset, view.height() / 2.0));
        RectF box = new RectF((float) (view.left + horizontalOffset), (float) (view.top + top),
                (float) (view.right - horizontalOffset), (float) (view.bottom - top));
        Rect frame = out.getFrameRect();
        if (scaleType == ScaleType.FIT_XY || frame.isEmpty() || box.isEmpty()) {
            return box;
        }
        double scaleX = box.width() / frame.width();
        double scaleY = box.height() / frame.height();
        double scale = scaleType == ScaleType.CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        float w = (float) (frame.width() * scale);
        float h = (float) (frame.height() * scale);
        return new RectF(box.centerX() - w / 2, box.centerY() - h / 2, box.centerX() + w / 2, box.centerY() + h / 2);
    }

    /**
     * Keeps the zoom in [1, maxZoom] and the shown part inside the video.
     */
    private void clamp() {
        state.zoom = Math.max(1.0, Math.min(maxZoom, state.zoom));
        if (out == null) {
            return;
        }
        RectF content = contentRect();
        double maxX = content.width() / 2.0 * (1 - 1 / state.zoom);
        double maxY = content.height() / 2.0 * (1 - 1 / state.zoom);
        state.centerX = Math.max(-maxX, Math.min(maxX, state.centerX));
        state.centerY = Math.max(-maxY, Math.min(maxY, state.centerY));
    }

    public final int getScaledHeightInt() {
        return out == null ? 0 : (int) contentRect().height();
    }

    public final double getViewHeight() {
        return out == null ? 0 : out.getViewRect().height();
    }

    public final double getViewWidth() {
        return out == null ? 0 : out.getViewRect().width();
    }

    /**
     * Height of the zoomed video within the view.
     */
    public final double getZoomedHeight() {
        return out == null ? 0 : Math.min(contentRect().height() * state.zoom, getViewHeight());
    }

    /**
     * How far the zoomed video reaches past each side of the view.
     */
    public final int getCropOffsetX() {
        return out == null ? 0 : (int) Math.max(0, (contentRect().width() * state.zoom - getViewWidth()) / 2);
    }

    /**
     * Takes the camera's crop, as read from or sent to the camera.
     */
    public final void setDptz(String value) {
        String[] parts = value.split(",");
        if (parts.length != 4) {
            return;
        }
        try {
            for (int i = 0; i < 4; i++) {
                dptz[i] = Double.parseDouble(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            System.arraycopy(new double[] {0, 0, 1, 1}, 0, dptz, 0, 4);
        }
    }

    /**
     * The camera crop that shows what the view shows now: the current crop narrowed to the zoomed
     * part.
     */
    public final String getDptzString() {
        double visible = 1 / state.zoom;
        double left = 0.5 - visible / 2;
        double top = 0.5 - visible / 2;
        if (out != null) {
            RectF content = contentRect();
            if (!content.isEmpty()) {
                left += state.centerX / content.width();
                top += state.centerY / content.height();
            }
        }
        return String.format(Locale.US, "%.4f,%.4f,%.4f,%.4f",
                dptz[0] + left * dptz[2], dptz[1] + top * dptz[3], visible * dptz[2], visible * dptz[3]);
    }

    public final String getDefaultDptz() {
        return DEFAULT_DPTZ;
    }

    /**
     * The camera now streams the new crop, so the local zoom starts over.
     */
    public final void onDptzUpdated() {
        disableCentering();
        ZoomListener l = listener;
        if (l != null) {
            l.onZoomEnd();
        }
    }
}
