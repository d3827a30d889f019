package com.welrotia.android.stream.media;

/**
 * OO wrapper around Speex codec.
 */
public class SpeexDecoder {

    static {
        System.loadLibrary("dcnative");
    }

    private native void nativeInit(int sampleRate);
    private native void nativeDestroy();
    /**
     * Feed one packet with consume, then call decode while hasBits is true. AudioStream stops at
     * the first non-zero decode result.
     */
    public native void consume(byte[] buffer);
    public native boolean hasBits();
    public native int getFrameSize();
    public native int decode(byte[] pcm);

    // native decoder state, managed by the native code
    private int cdata;

    // Speex always outputs 16bit single channel PCM

    public SpeexDecoder(int sampleRate) {
        nativeInit(sampleRate);
    }

    public final void release() {
        nativeDestroy();
    }
}
