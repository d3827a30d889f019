/*
 * Handles the UDP side of a stream. connectUdp opens a HolePunchSocket to the host on the port
 * given in an Ok message. fillExternalAddress copies that socket's remote address into a
 * StartPlayback request. startPlayback configures the StreamReceiver from a PlaybackBegin,
 * registers every stored PacketSink and starts the receive thread. run then feeds each datagram to
 * the receiver and ends after 10 s without data. run uses the socket, so connectUdp must have
 * succeeded first.
 */
package com.welrotia.android.stream.nexustalk;

import android.util.Log;

import com.welrotia.android.stream.udp.HolePunchSocket;
import com.welrotia.android.stream.udp.PacketSink;
import com.welrotia.android.stream.udp.UdpTimeoutListener;
import com.welrotia.android.stream.udp.StreamParams;
import com.welrotia.android.stream.udp.StreamReceiver;
import com.welrotia.oculus.nexustalk.Nexustalk;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.util.HashSet;

public class UdpReceiver implements Runnable {

    private static final String TAG = UdpReceiver.class.getSimpleName();

    private UdpTimeoutListener callback;

    private String host;
    private StreamReceiver srtpSession;
    private HolePunchSocket socket;
    private int port;
    /**
     * The sinks kept here are registered again on the session each time startPlayback configures
     * it. A sink that is added twice is stored once.
     */
    private final HashSet<PacketSink> streams;

    public UdpReceiver(UdpTimeoutListener callback, String host) {
        this.callback = callback;
        this.host = host;
        this.port = 0;
        this.srtpSession = new StreamReceiver();
        this.streams = new HashSet<PacketSink>();
    }

    public final void addStream(final PacketSink packetSink) {
        streams.add(packetSink);
        if (srtpSession != null) {
            // The sink is also registered right away, so a stream added during playback starts
            // getting packets.
            srtpSession.addPacketHandler(packetSink);
        }
    }

    public final void clearStreams() {
        streams.clear();
        srtpSession.clearPacketHandlers();
    }

    public final void connectUdp(Nexustalk.Ok message) {
        if (message.hasUdpPort()) {
            port = message.getUdpPort();
            try {
                socket = new HolePunchSocket(host, port);
            } catch (IOException e) {

                e.printStackTrace();
                new StringBuilder("Failure establishing UDP connection to ").append(host)
                        .append(":").append(port);
                // Reset so that isUdpReady reports false. socket keeps whatever value it had
                // before.
                port = 0;
            }
        }
    }

    public final boolean isUdpReady() {
        // The port is 0 when the Ok message had no UDP port or opening the socket failed.
        return port != 0;
    }

    public final boolean fillExternalAddress(Nexustalk.StartPlayback.Builder builder) {
        boolean connected = false;
        // With no connected socket, the builder is left untouched and false is returned.
        if (socket != null && socket.isConnected()) {
            builder.setExternalIp(com.google.protobuf.ByteString.copyFrom(socket.getRemoteAddress()));
            builder.setExternalPort(socket.getRemotePort());
            connected = true;
        }
        return connected;
    }

    public final void startPlayback(final Nexustalk.PlaybackBegin payload, final Thread thread) {

        // Invalid parameters only log a warning. The thread is not started, and the session keeps
        // its earlier setup.
        if (StreamParams.isValid(payload)) {
            final StreamParams srtpParams = new StreamParams(payload);
            srtpSession.configure(srtpParams, callback);
            for (PacketSink stream : streams) {
                srtpSession.addPacketHandler(stream);
            }
            // A later playback of the same connection finds the receive loop running already.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
        } else {
            Log.w(TAG, "No SRTP key/salt was supplied");
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[8192];
        // A single buffer and packet are reused for every datagram, so receivePacket must finish
        // with the data before the next receive.
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            long lastReceivedTimeMs = System.currentTimeMillis();
            // Thread.interrupted() clears the flag as it checks it, so an interrupt ends the loop
            // once.
            while (!Thread.interrupted()) {
                try {
                    socket.receive(packet);
                    lastReceivedTimeMs = System.currentTimeMillis();
                    if (srtpSession != null) {
                        srtpSession.receivePacket(packet);
                    }
                } catch (SocketTimeoutException ex) {
                    // Timeouts just loop until 10000 ms pass with no packet; then the timeout
                    // callback fires and the loop ends.
                    long elapsed = System.currentTimeMillis() - lastReceivedTimeMs;
                    if (elapsed > 10000) {
                        callback.onUdpTimeout();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after a timeout, an interrupt or an I/O error, so the socket is closed in each
        // of these cases.
        socket.close();
    }
}
