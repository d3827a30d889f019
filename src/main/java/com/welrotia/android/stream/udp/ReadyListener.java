package com.welrotia.android.stream.udp;

/**
 * Listener passed to StreamReceiver.configure.
 * 
 */
public interface ReadyListener {
    /**
     * Passed to StreamReceiver.configure, which keeps it until configure is called again.
     */
    public void onReady();
}
