package com.welrotia.android.stream.view;

/** the zoom/pan state of the view. */
enum ZoomStateMachine$StreamViewState {
    /**
     * The _HIDDEN variants pair with each zoom level; TAP toggles between them.
     */
    INIT, INIT_HIDDEN, ZOOMED, ZOOMED_HIDDEN
}
