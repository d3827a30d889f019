package com.welrotia.android.stream.media;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.welrotia.android.stream.view.PtzCallbacks;

import java.util.Date;

/**
 * Converts low-level multi-touch events into `ZoomState` modifications. All math functions
 * use doubles to avoid excessive conversion to floating point. This implementation of
 * `onTouchEvent` seems rather complex, but given that the human gesture space is so infinite
 * and messy, particularly for multi-touch, the code covers a lot of edge cases and preserves,
 * insofar as possible, good panning and zooming behavior.
 */
public class TouchGestureHandler {

    /**
     * TWO_TO_ONE is entered when one of two resting fingers lifts before any pinch. Lifting the
     * last finger from there halves the zoom.
     */
    enum TouchState {
        NO_TOUCH,
        ONE_FINGER,
        ONE_FINGER_MOVEMENT,
        TWO_FINGERS,
        TWO_FINGERS_MOVEMENT,
        TWO_TO_ONE, /* can only change to NO_TOUCH or TWO_FINGERS */
    }

    static final String TAG = TouchGestureHandler.class.getSimpleName();

    ZoomController listener;
    PtzCallbacks view;

    // time of the last single tap
    long lastTapTime;

    // PAN STATE
    // in both 1f and 2f mode, initial point in 1f mode, saved and updated in 2f mode
    int pointerId;
    double startX;
    double startY;
    // in 1f mode, initial point in 2f mode, not well updated in 2f mode
    double pinchX0;
    double pinchY0;
    double pinchX1;
    double pinchY1;

    TouchState touchState;
    ZoomState lastState;
    double startScale;

    // TAP STATE
    Thread gestureThread;
    // SCALE STATE
    boolean scaling; // has the scale been modified recently?

    /**
     * Construct the touch engine.
     * @param listener The callbacks to notify on any zoom/pan changes
     * @param view The view that is touch responsive, which needs notification of interactivity
     */
    public TouchGestureHandler(ZoomController listener, PtzCallbacks view) {
        this.listener = listener;
        this.view = view;
        touchState = TouchState.NO_TOUCH;
        lastState = new ZoomState();
    }

    public final void setView(PtzCallbacks view) {
        this.view = view;
    }

    /**
     * A state machine advanced once per event. The pan and pinch steps write into state directly.
     * Events with more than two pointers are ignored, leaving touchState unchanged.
     */
    public final void onTouchEvent(MotionEvent ev, ZoomState state) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        int pointerCount = ev.getPointerCount();
        if (pointerCount > 2) {
            return; // not safe to interpret
        }
        if (touchState == TouchState.NO_TOUCH) {
            startScale = state.zoom; // save the previous zoom for comparison
            if (action == MotionEvent.ACTION_DOWN) {
                saveGestureStart(ev, state);
                touchState = TouchState.ONE_FINGER;
            }
        } else if (touchState == TouchState.ONE_FINGER) {
            if (action == MotionEvent.ACTION_UP) {
                // A tap fires only when the finger lifts without first passing the 15 px movement
                // threshold.
                handleTap(state);
                touchState = TouchState.NO_TOUCH;
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                saveGestureStart(ev, state);
                touchState = TouchState.TWO_FINGERS;
            } else if (action == MotionEvent.ACTION_MOVE) { // uh-oh, start pan
                // The threshold is a radius. 15 px means dx² + dy² must exceed 225.
                if (isMovedBeyond(ev, 15)) { // magic
                    // recordDown stores the pan origin in the state. The gesture math itself uses
                    // startX/startY kept by saveGestureStart.
                    recordDown(ev, state);
                    updatePan(ev, state); // to avoid a "bounce", immediately update the pan
                    touchState = TouchState.ONE_FINGER_MOVEMENT;
                }
            }
        } else if (touchState == TouchState.ONE_FINGER_MOVEMENT) {
            if (action == MotionEvent.ACTION_UP) {
                recordUp(ev, state);
                touchState = TouchState.NO_TOUCH;
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                saveGestureStart(ev, state);
                touchState = TouchState.TWO_FINGERS_MOVEMENT;
            } else if (action == MotionEvent.ACTION_MOVE) { // moving already
                updatePan(ev, state);
            }
        } else if (touchState == TouchState.TWO_FINGERS) {
            if (action == MotionEvent.ACTION_POINTER_UP) { // one of the two 2f fingers came off
                saveGestureStart(ev, state);
                touchState = TouchState.TWO_TO_ONE;
            } else if (action == MotionEvent.ACTION_MOVE) { // uh-oh, start scale crap
                // A pinch starts when either finger has moved more than 30 px from its saved
                // position.
                if (isMovedBeyond(ev, 30.0)) { // more magic
                    updatePinch(ev, state); // to avoid a "bounce", immediately update the pan
                    touchState = TouchState.TWO_FINGERS_MOVEMENT;
                }
            }
        } else if (touchState == TouchState.TWO_FINGERS_MOVEMENT) {
            if (action == MotionEvent.ACTION_MOVE) { // moving already
                updatePinch(ev, state);
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // Re-anchor on the remaining finger so panning continues from here without a jump.
                saveGestureStart(ev, state);
                touchState = TouchState.ONE_FINGER_MOVEMENT;
            }
        } else if (touchState == TouchState.TWO_TO_ONE) {
            if (action == MotionEvent.ACTION_UP) {
                recordUp(ev, state);
                halveScale(state);
                touchState = TouchState.NO_TOUCH;
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                saveGestureStart(ev, state);
                touchState = TouchState.TWO_FINGERS;
            }
        }
        // Cancel resets from any state. The branch above has already run for this event.
        if (action == MotionEvent.ACTION_CANCEL) {
            touchState = TouchState.NO_TOUCH;
        }

        // After a pinch, once all fingers are up, panning is re-enabled on the view if the
        // controller is not pannable.
        if (touchState == TouchState.NO_TOUCH && scaling && !listener.isPannable()) {
            if (view != null) {
                view.onPanChanged(true);
            }
            scaling = false;
        }
    }


    /**
     * A zoom change that ends with all fingers up is marked pending. A change made while fingers
     * are still down notifies the listener at once.
     */
    public final void onGestureEnd(ZoomState state) {
        if (touchState == TouchState.NO_TOUCH && this.startScale != state.zoom) {
            listener.markZoomPending();
            scaling = false;
        } else if (this.startScale != state.zoom) {
            listener.notifyListener();
        }
    }

    // saves the position and time (in only 1f state) as the starting point for pan calculations

    private static void recordDown(MotionEvent ev, ZoomState state) {
        state.startTime = new Date().getTime();
        state.startX = ev.getX(0);
        state.startY = ev.getY(0);
    }

    // sets the last time and center in 1f mode.

    private static void recordUp(MotionEvent ev, ZoomState state) {
        state.lastTime = new Date().getTime();
        state.lastX = ev.getX(0);
        state.lastY = ev.getY(0);
    }

    // common to both touch states: determines whether to start a swipe (1f) or zoom gesture (2f)

    private boolean isMovedBeyond(MotionEvent ev, double thresholdPixels) {
        if (ev.getPointerCount() == 1) {
            double dx = ev.getX(0) - startX;
            double dy = ev.getY(0) - startY;
            return dx * dx + dy * dy > (thresholdPixels * thresholdPixels);
        } else {
            double d0_x = ev.getX(0) - pinchX0;
            double d1_x = ev.getX(1) - pinchX1;
            double d0_y = ev.getY(0) - pinchY0;
            double d1_y = ev.getY(1) - pinchY1;
            double squared = Math.max(d0_x * d0_x + d0_y * d0_y, d1_x * d1_x + d1_y * d1_y);
            return squared > (thresholdPixels * thresholdPixels);
        }
    }

    // resets the "initial" point in either 1f or 2f mode. Whenever the touchState or pointerCount
    // change, any calculations in updatePan() or updatePinch() are reset to start here.

    private void saveGestureStart(MotionEvent ev, ZoomState state) {
        int pointerCount = ev.getPointerCount();
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (pointerCount == 1) {
            pointerId = ev.getPointerId(0);
            startX = ev.getX(0);
            startY = ev.getY(0);
        } else if (pointerCount == 2) {
            if (action != MotionEvent.ACTION_POINTER_UP) {
                pinchX0 = ev.getX(0);
                pinchY0 = ev.getY(0);
                pinchX1 = ev.getX(1);
                pinchY1 = ev.getY(1);
            } else {
                int pid = MotionEventCompat.getActionIndex(ev);
                pointerId = ev.getPointerId(pid);
                startX = ev.getX(pid);
                startY = ev.getY(pid);
            }
        }
        lastState = new ZoomState(state); // saved for future pan calculations
    }

    // updates state for pan movement. only called while 1-finger is down. if the user begins
    // pressing a different finger while a swipe gesture is in progress, then effectively it
    // becomes TWO_FINGER_MODE, before going back to 1f mode and using whatever the current finger is

    private void updatePan(MotionEvent ev, ZoomState state) {
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (ev.getPointerId(i) == pointerId) {
                double deltaX = (startX - ev.getX(i));
                double deltaY = (startY - ev.getY(i));
                applyPan(deltaX, deltaY, state);
                return;
            }
        }
        // only reaches here if we aren't monitoring the new finger in touchdown
        pointerId = ev.getPointerId(0);
        saveGestureStart(ev, state);
    }

    // the bookkeeping has to be kept for both pan and zoom at the same time, because
    // the combination of the two is a linear function and relies on values that depend on the pinch
    // gesture being in progress to hold constant. It's still helpful to do scale separately from pan

    // panX' = ((a1 + a0) / 2 - (x1 + x0) / 2) / zoom + panX
    // panY' = ((b1 + b0) / 2 - (y1 + y0) / 2) / zoom + panY
    // where (a1, a0) is the initial point and (x1, x0) is the present point

    private void updatePinch(MotionEvent ev, ZoomState state) {
        if (ev.getPointerCount() == 1) {
            return;
        }
        scaling = true;
        if (view != null && view.canZoom()) {
            view.onPanChanged(false);
        }

        // Similar to updatePan, measures pinch gesture against initial point and updates current point.
        double magic1 = 100;
        double startDist = Math.sqrt((pinchX0 - pinchX1) * (pinchX0 - pinchX1) + (pinchY0 - pinchY1) * (pinchY0 - pinchY1));
        double currentDx = ev.getX(0) - ev.getX(1);
        double currentDy = ev.getY(0) - ev.getY(1);
        double currentDist = Math.sqrt(currentDx * currentDx + currentDy * currentDy);
        state.zoom = (currentDist + magic1) / (startDist + magic1) * lastState.zoom;
        double midX1 = (pinchX0 + pinchX1) / 2.0;
        double midY1 = (pinchY0 + pinchY1) / 2.0;
        double midX2 = (ev.getX(0) + ev.getX(1)) / 2.0f;
        double midY2 = (ev.getY(0) + ev.getY(1)) / 2.0f;

        // BACK TO NORMAL STUFF! This move should have been no-more-move, but we can interpret it as a 1fm
        this.applyPan(midX1 - midX2, midY1 - midY2, state);
    }

    /**
     * Always relative to lastState, so repeating the same delta gives the same center.
     */
    private void applyPan(double deltaX, double deltaY, ZoomState state) {
        state.centerX = lastState.centerX + deltaX / state.zoom;
        state.centerY = deltaY / state.zoom + lastState.centerY;
    }

    // halves the zoom when a two-finger gesture ends as a tap

    private static void halveScale(ZoomState state) {
        state.zoom *= 0.5;
    }

    /**
     * Two taps within 300 ms zoom in and cancel the waiting single-tap thread. Otherwise a thread
     * starts that waits for a second tap.
     */
    private void handleTap(ZoomState state) {
        long time = new Date().getTime();
        if (time - lastTapTime < 300L) { // TWO TAPS
            stopThread();
            zoomIn(state);
        } else { // fired up thread, wait to see if there is another tap
            startThread();
            lastTapTime = time;
        }
    }

    private void zoomIn(ZoomState state) {
        // For example, a zoom of 2.0 becomes 3.0.
        state.zoom *= 1.5;
        listener.markZoomPending();
    }

    /**
     * At most one waiting tap thread exists; the previous one is interrupted before it is
     * replaced.
     */
    private void startThread() {
        if (gestureThread != null) {
            gestureThread.interrupt();
        }
        gestureThread = new Thread(new DelayedCallRunnable(this));
        gestureThread.start();
    }

    private void stopThread() {
        if (gestureThread != null) {
            gestureThread.interrupt();
        }
        gestureThread = null;
    }
}
