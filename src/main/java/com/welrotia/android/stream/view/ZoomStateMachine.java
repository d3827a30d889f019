/*
 * Tracks whether the stream overlay is shown or hidden and whether the view is zoomed, driven by
 * touch actions from CameraStreamView. A tap switches between shown and hidden at the current zoom
 * level. Pans and zooms hide the overlay for their length and pick a state when they end. A pan
 * restores the state saved at its start; a zoom uses the zoomer's isZoomed flag and whether the
 * overlay was hidden when it began. setState records and logs each change, and getState lets the
 * view read it back.
 */
package com.welrotia.android.stream.view;

import android.util.Log;

public final class ZoomStateMachine {
    /** touch event action types. */
    public enum Action {
        /**
         * TAP switches visibility, while each START and END pair brackets one gesture.
         */
        TAP, PAN_START, PAN_END, ZOOM_START, ZOOM_END
    }

    /** the zoom/pan state of the view. */
    public enum StreamViewState {
        /**
         * ZOOM_END picks INIT or ZOOMED from isZoomed; each _HIDDEN variant is the same level with
         * the overlay hidden.
         */
        INIT, INIT_HIDDEN, ZOOMED, ZOOMED_HIDDEN
    }

    /**
     * Saved by PAN_START and restored by PAN_END; holds INIT until the first pan from a zoomed
     * state.
     */
    private ZoomStateMachine.StreamViewState currentState = ZoomStateMachine.StreamViewState.INIT;
    /**
     * Captured at ZOOM_START so that ZOOM_END keeps a hidden overlay hidden.
     */
    private boolean zoomWasHidden = false;
    private ZoomStateMachine.StreamViewState state = ZoomStateMachine.StreamViewState.INIT;
    private ZoomStateObserver listener;

    public ZoomStateMachine(ZoomStateObserver listener) {
        this.listener = listener;
    }

    public final StreamViewState getState() {
        return state;
    }

    /**
     * isZoomed matters only for ZOOM_END; every other action looks at the current state alone.
     */
    public final void onAction(boolean isZoomed, ZoomStateMachine.Action action) {
        switch (action) {
        case TAP:
            if (state == ZoomStateMachine.StreamViewState.INIT) {
                setState(ZoomStateMachine.StreamViewState.INIT_HIDDEN);
            } else if (state == ZoomStateMachine.StreamViewState.INIT_HIDDEN) {
                setState(ZoomStateMachine.StreamViewState.INIT);
            } else if (state == ZoomStateMachine.StreamViewState.ZOOMED) {
                setState(ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN);
            } else if (state == ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN) {
                setState(ZoomStateMachine.StreamViewState.ZOOMED);
            }
            break;
        case PAN_START:
            // A pan from either INIT state changes nothing, which is why PAN_END skips those
            // states too.
            if (state != ZoomStateMachine.StreamViewState.INIT && state != ZoomStateMachine.StreamViewState.INIT_HIDDEN) {
                currentState = state;
                setState(ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN);
            }
            break;
        case PAN_END:
            // Only a pan that PAN_START took, so not one in the INIT states, restores its state.
            if (state != ZoomStateMachine.StreamViewState.INIT && state != ZoomStateMachine.StreamViewState.INIT_HIDDEN) {
                // e.g. ZOOMED, then PAN_START to ZOOMED_HIDDEN, then PAN_END back to ZOOMED; a
                // PAN_END with no matching PAN_START restores the last saved state.
                setState(currentState);
            }
            break;
        case ZOOM_START:
            // e.g. from INIT_HIDDEN, a zoom that ends zoomed lands in ZOOMED_HIDDEN; from INIT it
            // lands in ZOOMED.
            zoomWasHidden = isHiddenState(state);
            setState(ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN);
            break;
        case ZOOM_END:
            // The zoomer's flag at gesture end decides the level, whatever the state was at
            // ZOOM_START.
            if (isZoomed) {
                if (zoomWasHidden) {
                    setState(ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN);
                } else {
                    setState(ZoomStateMachine.StreamViewState.ZOOMED);
                }
            } else {
                if (zoomWasHidden) {
                    setState(ZoomStateMachine.StreamViewState.INIT_HIDDEN);
                } else {
                    setState(ZoomStateMachine.StreamViewState.INIT);
                }

            }
            break;
        }
    }

    private static boolean isHiddenState(ZoomStateMachine.StreamViewState state) {
        return state == ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN || state == ZoomStateMachine.StreamViewState.INIT_HIDDEN;
    }

    /**
     * All state changes pass through here, so the log line records each transition.
     */
    private void setState(ZoomStateMachine.StreamViewState newState) {
        state = newState;
        Log.i("ZoomStateMachine", "seStreamViewState:" + newState);
        if (listener != null && state != ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN) {
            ZoomStateMachine.StreamViewState hiddenState = ZoomStateMachine.StreamViewState.INIT_HIDDEN;
        }
    }

    /**
     * Moves a hidden state to its shown twin and leaves shown states unchanged;
     * CameraStreamView.initialize calls it.
     */
    public final void showAfterHide() {
        if (state == ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN) {
            setState(ZoomStateMachine.StreamViewState.ZOOMED);
        } else if (state == ZoomStateMachine.StreamViewState.INIT_HIDDEN) {
            setState(ZoomStateMachine.StreamViewState.INIT);
        }
    }
}
