/*
 * Sleeps 300 ms and then calls onLongPress on the gesture handler's view if one is still set; an
 * interrupt during the sleep skips the call.
 */
package com.welrotia.android.stream.media;

final class DelayedCallRunnable implements Runnable {
    final long delayMs;
    final TouchGestureHandler handler;

    DelayedCallRunnable(TouchGestureHandler handler) {
        this.handler = handler;
        this.delayMs = 300L;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(this.delayMs);
            if (handler.view != null)
                handler.view.onLongPress();
        } catch (InterruptedException ie) {
            String tag = TouchGestureHandler.TAG;
        }
    }
}
