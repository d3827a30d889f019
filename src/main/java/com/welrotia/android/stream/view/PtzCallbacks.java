package com.welrotia.android.stream.view;

/**
 * callbacks handed to the zoom controller.
 */
public interface PtzCallbacks {
    boolean canZoom();

    /**
     * Passed through CameraStreamView.initialize to the zoom controller.
     */
    void onZoomStart();

    void onZoomEnd();

    void onPanChanged(boolean isPanning);

    /**
     * A single tap with no second tap within 300 ms.
     */
    void onLongPress();

    boolean supportsZoom();

    boolean supportsPan();
}
