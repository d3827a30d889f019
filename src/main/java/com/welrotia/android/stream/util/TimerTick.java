package com.welrotia.android.stream.util;

/**
 * Runs the target, then reposts itself while a period is set.
 */
final class TimerTick implements Runnable {
    final RepeatingTimer timer;

    TimerTick(RepeatingTimer instance) {
        timer = instance;
    }

    @Override
    public final void run() {
        Runnable tock = timer.target.get();
        // The target has been collected, so stop instead of rescheduling.
        if (tock == null) {
            timer.cancel();
        } else {
            // reschedule for repeat callbacks first, so a target that cancels its timer stops it
            if (timer.period > 0) {
                timer.handler.postDelayed(this, timer.period);
            }
            tock.run();
        }
    }
}
