package com.welrotia.android.stream.udp;

import java.net.DatagramPacket;
import java.util.HashSet;

/**
 * Receives RTP packets, decrypts them, lets the FEC buffers recover lost packets, then gives each
 * packet to the registered packet sinks.
 * 
 */
public class StreamReceiver {
    private static final String tag =
            StreamReceiver.class.getSimpleName();
    private StreamParams params;
    // Maximum number of packets each buffer holds pending
    private final int videoBlockSize = 24;
    private final int audioBlockSize = 4;
    private SrtpDecryptor srtpDecryptor;
    private FecReorderBuffer videoBuffer;
    private FecReorderBuffer audioBuffer;
    private UdpTimeoutListener timeoutListener;
    private final HashSet<PacketSink> packetHandlers;

    public StreamReceiver() {
        packetHandlers = new HashSet<PacketSink>();
    }

    public final void configure(
            StreamParams streamParams,
            UdpTimeoutListener timeoutListener) {
        params = streamParams;
        this.timeoutListener = timeoutListener;

        // configure must run before receivePacket, which uses these fields without null checks.
        srtpDecryptor = new SrtpDecryptor(params.srtpMasterKey, params.srtpMasterSalt);

        videoBuffer = new FecReorderBuffer(params.fecK, params.fecN, videoBlockSize);
        // Without audio, audioBuffer stays null; isAudio is then always false, so dispatch never
        // receives it.
        if (params.hasAudio) {
            audioBuffer = new FecReorderBuffer(params.fecK, params.fecN, audioBlockSize);
        }
    }

    public final void addPacketHandler(PacketSink renderer) {
        packetHandlers.add(renderer);
    }

    public final void clearPacketHandlers() {
        packetHandlers.clear();
    }

    /**
     * Called when a stream packet is read off the socket. Decrypts it and routes it to the video
     * or audio buffer by its SSRC.
     * 
     * @param pkt
     *            The received datagram
     */
    public final void receivePacket(DatagramPacket pkt) {
        // Checks the first byte before any copy or decryption.
        if (isRtpVersion2(pkt.getData())) {
            // Copies only the received length out of the datagram buffer.
            RtpPacket packet = new RtpPacket(pkt.getData(), pkt.getLength());
            packet = srtpDecryptor.decrypt(packet);

            if (packet != null) {
                if (params.isVideo(packet)) {
                    dispatch(packet, videoBuffer);
                } else if (params.isAudio(packet)) {
                    dispatch(packet, audioBuffer);
                } else {
                    String.format("Discarding packet with unknown SSRC %08X", packet.getSsrc());
                }
            }
        }
    }

    private void dispatch(RtpPacket pkt, FecReorderBuffer buffer) {
        // The return value is ignored; packets of later blocks come out here once their block
        // becomes current.
        buffer.offer(pkt);
        // Get decoded packets, in order
        while (buffer.hasReady()) {
            pkt = buffer.pollReady();
            // Deltas follow release order after FEC reordering, not arrival order.
            int timestampDelta = params.timestampDelta(pkt);

            // Every sink gets the same RtpPacket instance.
            for (PacketSink recipient : packetHandlers) {
                recipient.onPacket(pkt, params.channelOf(pkt), timestampDelta);
            }
        }
    }

    private static boolean isRtpVersion2(byte[] packet) {
        return ((packet[0] & 0xFF) >> 6) == 2;
    }
}
