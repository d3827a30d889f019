package com.welrotia.android.stream.media;

public class OpenSLAudioPlayer {

    boolean initialized = false;
    int sampleRate;
    int frameSize;

    static {
        System.loadLibrary("dcnative");
    }

    private native void init(int sampleRate, int frameSize, int bytesPerSample);
    private native void enqueueFrame(byte[] frame, int frameSizeInBytes);
    private native void deallocate();

    // native player state, managed by the native code
    private int cdata;

    public final void stop() {
        release();
    }

    /**
     * The first call fixes the sample rate and frame size of the native player. Later calls must
     * pass the same values until release, or an IllegalArgumentException is thrown.
     */
    public final void enqueue(byte[] frames, int frameSize, int sampleRate) {
        if (!initialized) {
            this.sampleRate = sampleRate;
            this.frameSize = frameSize;
            // Bytes per sample is fixed at 2, matching the 16-bit PCM passed in.
            init(sampleRate, frameSize, 2);
            initialized = true;
        }

        if (this.sampleRate != sampleRate) {
            throw new IllegalArgumentException("Cannot change sample rate during playback");
        }
        if (this.frameSize != frameSize) {
            throw new IllegalArgumentException("Cannot change frame size during playback");
        }

        // The PCM is 16-bit, so we need to double its size as a byte buffer
        // to shove it into OpenSL
        enqueueFrame(frames, frameSize * 2);
    }

    /**
     * Deallocates only once per init. Clearing the flag lets the next enqueue initialize again,
     * with new parameters if needed.
     */
    public final void release() {
        if (initialized) {
            initialized = false;
            deallocate();
        }
    }
}
