/*
 * Holds one snapshot of zoom and pan; the copy constructor duplicates every field, so a saved
 * state can be kept while the live one changes.
 */
package com.welrotia.android.stream.media;

/**
 * Zoom and pan of the video. centerX/centerY are the offset of the shown point from the middle
 * of the unzoomed video, in view pixels; 0 is centred. The start and last fields are the pan
 * gesture's first and last touch.
 */
public final class ZoomState {
    double zoom;
    double centerX;
    double centerY;
    double startX;
    double startY;
    double lastX;
    double lastY;
    long startTime;
    long lastTime;

    /**
     * A fresh state is unzoomed and centred: zoom 1.0, with every other field left at Java's
     * default of 0.
     */
    ZoomState() {
        zoom = 1.0;
    }

    ZoomState(ZoomState other) {
        zoom = other.zoom;
        centerX = other.centerX;
        centerY = other.centerY;
        startX = other.startX;
        startY = other.startY;
        lastX = other.lastX;
        lastY = other.lastY;
        startTime = other.startTime;
        lastTime = other.lastTime;
    }
}
