/*
 * Runs a task on a Handler, first after initialDelay and then every interval milliseconds, with
 * TimerTick reposting itself. An interval of 0 makes it a single delayed run. stop removes any
 * pending tick; restart drops a pending tick and runs the task at once, skipping initialDelay.
 */
package com.welrotia.android.timer;

import android.os.Handler;

public class RepeatingTimer {
    Runnable tick;
    Runnable task;
    Handler handler;
    long interval;
    private long initialDelay;

    public RepeatingTimer(Runnable task, long initialDelay, long interval) {
        tick = new TimerTick(this);
        this.task = task;
        this.initialDelay = initialDelay;
        this.interval = interval;
        // new Handler() binds to the calling thread's Looper, so the timer must be built on a
        // thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    public RepeatingTimer(Runnable task, long delay) {
        this(task, delay, 0);
    }

    public void start() {
        handler.postDelayed(tick, initialDelay);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public final void restart() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }
}
