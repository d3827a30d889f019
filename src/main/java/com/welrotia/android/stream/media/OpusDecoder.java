package com.welrotia.android.stream.media;

import android.util.Log;

/**
 * OO wrapper around Opus codec.
 */
public class OpusDecoder {

    static {
        System.loadLibrary("dcnative");
    }

    private native int nativeInit(int sampleRate);
    private native int nativeDecode(byte[] bytes, byte[] decoded);
    private native int nativeGetFrameSize();
    private native int nativeDestroy();

    // native decoder state, managed by the native code
    private int cdata;

    private static final String TAG = OpusDecoder.class.getSimpleName();

    // Opus always outputs 16bit single channel PCM

    public OpusDecoder(int sampleRate) {
        // A non-zero error is only logged, not thrown, so callers get an instance either way.
        int err = nativeInit(sampleRate);
        if (err != 0) {
            Log.e(TAG, "opus decoder init failed, error " + err);
        }
    }

    public final int getFrameSize() {
        return nativeGetFrameSize();
    }

    /**
     * AudioStream treats a positive result as the number of 16-bit samples written into decoded.
     */
    public final int decode(byte[] encoded, byte[] decoded) {
        return nativeDecode(encoded, decoded);
    }

    public final void release() {
        nativeDestroy();
    }
}
