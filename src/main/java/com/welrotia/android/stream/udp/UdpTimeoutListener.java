package com.welrotia.android.stream.udp;

/**
 * Told by UdpReceiver when no UDP data has arrived for 10000 ms. Also passed to
 * StreamReceiver.configure.
 */
public interface UdpTimeoutListener {
    /**
     * Passed to StreamReceiver.configure, which keeps it until configure is called again.
     */
    public void onUdpTimeout();
}
