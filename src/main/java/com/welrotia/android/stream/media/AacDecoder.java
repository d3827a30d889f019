/*
 * Wraps a native AAC decoder from the dcnative library: the constructor initializes it from a
 * codec config, decode writes PCM output, and release frees the native state.
 */
package com.welrotia.android.stream.media;

public class AacDecoder {

    static {
        System.loadLibrary("dcnative");
    }

    private native void nativeInit(byte[] config);
    private native void nativeDestroy();
    public native int decode(byte[] rawFrame, byte[] pcm);
    public native int getFrameSize();
    public native int getChannelCount();
    // native decoder state, managed by the native code
    private int cdata;

    public AacDecoder(byte[] config) {
        nativeInit(config);
    }

    public final void release() {
        nativeDestroy();
    }
}
