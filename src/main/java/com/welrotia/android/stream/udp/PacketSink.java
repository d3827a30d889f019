package com.welrotia.android.stream.udp;

/**
 * Basic handler for decrypted RTP Packets with construction metadata.
 *
 */
public interface PacketSink {
    /**
     * Handle RTP packet received from the remote end.
     * 
     * @param p
     *            The RTP packet
     * @param channelId
     *            Channel receiving this data
     * @param timestampDelta
     *            RTP timestamp delta from the previous packet of the same channel
     */
    public void onPacket(RtpPacket p, int channelId, int timestampDelta);
}
