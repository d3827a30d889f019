/*
 * Runs microphone capture on a background thread that reports to an AudioCaptureListener. start
 * stamps the level timer and launches a RecordLoopRunnable, which reads sampleRate, stopRequested
 * and lastLevelTime straight from this object. stop sets the flag, then interrupts and joins that
 * thread, so start must run first.
 */
package com.welrotia.android.stream.media;

import android.os.SystemClock;

import com.welrotia.android.stream.util.CpuFeatures;

public class AudioRecorder {
    static final String LOG_TAG = AudioRecorder.class.getSimpleName();

    long lastLevelTime;
    AudioCaptureListener listener;
    int sampleRate;
    boolean stopRequested;
    private Thread recordThread;

    public AudioRecorder(AudioCaptureListener listener) {
        this.lastLevelTime = 0;
        this.listener = listener;

        // 16 kHz when the CPU reports NEON, otherwise 8 kHz; the record loop uses this rate for
        // both the recorder and the encoder.
        if (CpuFeatures.hasNeonFeatures()) {
            sampleRate = 16000;
        } else {
            sampleRate = 8000;
        }
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    public final void start() {
        lastLevelTime = SystemClock.elapsedRealtime();
        recordThread = new Thread(new RecordLoopRunnable(this));
        recordThread.start();
    }

    public final void stop() {
        stopRequested = true;
        recordThread.interrupt();
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats each byte as a signed value: bytes {3, -4} give (9+16)/2 = 12.5, square root 3.5,
     * returned as 3. A size of zero or below returns 0.
     */
    static final int computeRms(int size, byte[] abData) {
        int rms = 0;
        double dRms = 0.0;
        for (int idx = 0; idx < size; idx++) {
            int tmp = abData[idx];
            dRms += tmp * tmp;
        }

        if (size > 0) {
            rms = (int)Math.sqrt(dRms / size);
        }

        return rms;
    }
}
