/*
 * Posts a TimerTick on a Handler after delay, and the tick re-posts itself every period while the
 * weakly held target is still reachable.
 */
package com.welrotia.android.stream.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public final class RepeatingTimer {
    Handler handler;

    /** self-rescheduling runnable */
    Runnable tick = new TimerTick(this);

    /** weakly held target; the timer cancels itself once it has been collected */
    WeakReference<Runnable> target;

    private long delay;
    long period;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so construct this on such a
     * thread.
     */
    public RepeatingTimer(Runnable target, long delay, long period) {
        this.target = new WeakReference<Runnable>(target);
        this.delay = delay;
        this.period = period;
        handler = new Handler();
    }

    /**
     * A period of 0 makes the timer fire once.
     */
    public RepeatingTimer(Runnable target, long delay) {
        this(target, delay, 0);
    }

    public final void schedule() {
        handler.postDelayed(tick, delay);
    }

    public final void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
