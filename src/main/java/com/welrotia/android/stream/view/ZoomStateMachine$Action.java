package com.welrotia.android.stream.view;

/** touch event action types. */
public enum  ZoomStateMachine$Action {
    /**
     * Produced by CameraStreamView.onTouch and fed to ZoomStateMachine.onAction.
     */
    TAP, PAN_START, PAN_END, ZOOM_START, ZOOM_END
}
