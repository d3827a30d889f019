package com.welrotia.android.stream.nexustalk;

import android.os.Handler;

import com.welrotia.android.stream.media.AudioCaptureListener;
import com.welrotia.android.stream.media.AudioRecorder;
import com.welrotia.android.stream.util.RepeatingTimer;

import java.util.Random;

/**
 * an audio talk session. recorded audio is sent through the {@link AsyncConnection}, tagged with
 * a random id for each recording.
 */
public final class StreamSession {
    /**
     * Bound to the Looper of the constructing thread, so construct on a thread that has one.
     */
    Handler handler = new Handler();

    /** random id of the current recording */
    int sessionId = 0;

    Random random = new Random();

    AsyncConnection connection;
    AudioRecorder mediaEngine;

    /** receives recorded audio */
    private AudioCaptureListener mediaListener;

    private SessionListener listener;

    /** runs the timeout task after two minutes */
    private RepeatingTimer timeoutTimer;

    /** runs the keep-alive task after five seconds */
    private RepeatingTimer keepAliveTimer;

    /**
     * Held here because RepeatingTimer keeps its target only weakly; dropping these would let the
     * timers cancel themselves.
     */
    private Runnable timeoutTask;
    private Runnable keepAliveTask;

    /**
     * 120000 ms is two minutes and 5000 ms is five seconds; both timers run only once, since no
     * period is given.
     */
    public StreamSession(AsyncConnection connection) {
        this.connection = connection;
        timeoutTask = new TimeoutTask(this);
        keepAliveTask = new TimeoutTask(this);
        timeoutTimer = new RepeatingTimer(timeoutTask, 120000);
        keepAliveTimer = new RepeatingTimer(keepAliveTask, 5000);
        mediaListener = new SessionMediaListener(this);
    }

    /**
     * True from start() until stop() or reset() clears the recorder.
     */
    public final boolean isStarted() {
        return mediaEngine != null;
    }

    public final void start() {
        // A fresh id for each recording; any int value is possible, including zero and negatives.
        sessionId = random.nextInt();
        mediaEngine = new AudioRecorder(mediaListener);
        mediaEngine.start();
        timeoutTimer.schedule();
        keepAliveTimer.schedule();
    }

    /**
     * Repeated calls are harmless: the recorder is only stopped once, and cancelling is
     * unconditional.
     */
    public final void stop() {
        if (mediaEngine != null) {
            mediaEngine.stop();
            mediaEngine = null;
        }
        timeoutTimer.cancel();
        keepAliveTimer.cancel();
        handler.post(new IdleTask(this));
    }

    /**
     * Unlike stop(), this leaves the timers alone and posts nothing; it also drops the listener.
     */
    public final void reset() {
        if (mediaEngine != null) {
            mediaEngine.stop();
            mediaEngine = null;
        }
        listener = null;
    }

}
