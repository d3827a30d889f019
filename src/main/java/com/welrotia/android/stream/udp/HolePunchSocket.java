package com.welrotia.android.stream.udp;

import com.welrotia.android.stream.media.AddressFormatter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Performs UDP NAT hole punch when constructed
 */
public class HolePunchSocket extends DatagramSocket {
    private static final String tag = HolePunchSocket.class.getSimpleName();
    /**
     * A single zero byte opens the NAT mapping; the reply checked below also starts with 0.
     */
    static final byte[] punchPayload = new byte[] {0};
    private byte[] remoteAddress;
    private int remotePort;

    @Override
    public boolean isConnected() {
        // Reports the public endpoint taken from the hole punch reply, not the connect state of
        // the underlying socket.
        return remoteAddress != null && remotePort != 0;
    }

    /**
     * Returns the internal array itself, so callers must not modify it.
     */
    public final byte[] getRemoteAddress() {
        return remoteAddress;
    }

    public final int getRemotePort() {
        return remotePort;
    }

    /**
     * Creates and connects a UDP socket to a remote endpoint.
     * 
     * Also performs UDP NAT hole punching.
     * 
     * @param remoteIp
     *            Host name or address of the remote endpoint
     * @param remotePort
     *            Port of the remote endpoint
     * @throws IOException
     *             If the socket fails or no response arrives within the timeout
     */
    public HolePunchSocket(String remoteIp, int remotePort) throws IOException {
        DatagramPacket holePunchPacket = new DatagramPacket(punchPayload, 1);
        byte[] buffer = new byte[2048];

        DatagramPacket holePunchResponse = new DatagramPacket(buffer, buffer.length);

        // A failure closes the socket, as the caller gets no reference to it.
        try {
            // Repeats lookup, connect and send until a 7-byte reply starting with 0 arrives; a
            // receive timeout throws out of the constructor instead of retrying.
            do {
                InetAddress remoteAddr = InetAddress.getByName(remoteIp);
                new StringBuilder("Creating socket ").append(remoteIp)
                        .append(":").append(remotePort);
                super.connect(remoteAddr, remotePort);
                new StringBuilder("Sending hole-punch packet to ").append(getInetAddress())
                        .append(":").append(remotePort);
                super.send(holePunchPacket);
                // A successful hole punch results in a response that looks like this:
                // byte 0: 0
                // byte 1-4: Public IP Address
                // byte 5-6: Public Port
                new StringBuilder("Waiting for hole punch response on ").append(getLocalSocketAddress());
                // Each receive waits at most 1000 ms.
                super.setSoTimeout(1000);
                super.setReceiveBufferSize(100000);
                super.receive(holePunchResponse);
            } while (holePunchResponse.getLength() != 7 || holePunchResponse.getData()[0] != 0);
        } catch (IOException e) {
            close();
            throw e;
        }
        this.remoteAddress = Arrays.copyOfRange(holePunchResponse.getData(), 1, 5);
        // Big-endian port; bytes 0x1F 0x90 give 8080.
        this.remotePort =
                (holePunchResponse.getData()[5] & 0xFF) << 8 | (holePunchResponse.getData()[6] & 0xFF);
        new StringBuilder("Hole punch complete: ").append(toString());
    }

    @Override
    public String toString() {
        return "Datagram socket address " + AddressFormatter.format(remoteAddress)
                + " port " + remotePort;
    }
}
