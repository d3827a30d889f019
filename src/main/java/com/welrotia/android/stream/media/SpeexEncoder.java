package com.welrotia.android.stream.media;

/**
 * OO wrapper around Speex codec.
 */
public class SpeexEncoder {

    static {
        System.loadLibrary("dcnative");
    }

    private native void nativeInit(int sampleRate);
    private native void nativeDestroy();
    public native void consume(byte[] buffer);
    public native int getFrameSize();
    public native int encode(byte[] pcm);

    // native encoder state, managed by the native code
    private int cdata;

    public SpeexEncoder(int sampleRate) {
        nativeInit(sampleRate);
    }

    /**
     * The native encoder is freed only when the object is finalized, so its lifetime follows
     * garbage collection.
     */
    @Override
    protected void finalize() throws Throwable {
        nativeDestroy();
        super.finalize();
    }
}
