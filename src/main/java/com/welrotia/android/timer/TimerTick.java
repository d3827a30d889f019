/*
 * Runs the timer's task, then reposts itself after the interval when it is positive, so one tick
 * carries every later run.
 */
package com.welrotia.android.timer;

final class TimerTick implements Runnable {
    final RepeatingTimer timer;

    TimerTick(RepeatingTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        timer.task.run();
        if (timer.interval > 0) {
            timer.handler.postDelayed(this, timer.interval);
        }
    }
}
