package com.welrotia.android.stream.udp;

import com.welrotia.oculus.nexustalk.Nexustalk;

/**
 * Holds secrets and stream properties received from PlaybackBegin.
 *
 */
public final class StreamParams {
    // -1 until the first packet of the channel has been seen
    private long lastAudioTimestamp = -1;
    private long lastVideoTimestamp = -1;

    public boolean hasAudio;
    public int fecK;
    public int fecN;
    public byte[] srtpMasterKey;
    public byte[] srtpMasterSalt;
    public int sessionId;

    private int videoSsrc;
    private int videoChannelId;
    private int audioSsrc;
    private int audioChannelId;

    public StreamParams() {}

    /**
     * Only the FEC values and SRTP secrets are required; session ID and channels are not checked.
     */
    public static boolean isValid(
            Nexustalk.PlaybackBegin beginMsg) {
        return beginMsg.hasFecKVal() && beginMsg.hasFecNVal() && beginMsg.hasSrtpMasterKey()
                && beginMsg.hasSrtpMasterSalt();
    }

    public StreamParams(Nexustalk.PlaybackBegin beginMsg) {
        fecK = beginMsg.getFecKVal();
        fecN = beginMsg.getFecNVal();
        srtpMasterKey = beginMsg.getSrtpMasterKey().toByteArray();
        srtpMasterSalt = beginMsg.getSrtpMasterSalt().toByteArray();
        sessionId = beginMsg.getSessionId();
        // Any non-H264 channel counts as audio; with several, the last of each kind wins.
        for (Nexustalk.PlaybackBegin.Stream channel : beginMsg.getChannelsList()) {
            if (channel.getCodecType() == Nexustalk.CodecType.H264) {
                videoSsrc = channel.getUdpSsrc();
                videoChannelId = channel.getChannelId();
            } else {
                audioSsrc = channel.getUdpSsrc();
                audioChannelId = channel.getChannelId();
                hasAudio = true;
            }
        }
    }

    public final boolean isAudio(RtpPacket packet) {
        // Bit 0x80 of the SSRC is ignored when matching
        int truncatedSyncSource = packet.getSsrc() & ~0x0080;
        // The hasAudio check keeps SSRC 0 from matching when no audio channel was given.
        return hasAudio && (truncatedSyncSource == audioSsrc);
    }

    public final boolean isVideo(RtpPacket packet) {
        int truncatedSyncSource = packet.getSsrc() & ~0x0080;
        return truncatedSyncSource == videoSsrc;
    }

    public final int channelOf(RtpPacket packet) {
        // Anything not audio, including unknown SSRCs, maps to the video channel.
        return isAudio(packet) ? audioChannelId : videoChannelId;
    }

    /**
     * Computes the RTP timestamp delta from the previous packet of the same channel. Handles
     * wrapping, and keeps track of each channel.
     * 
     * @param packet
     *            The received packet
     * @return Timestamp delta for packet
     */
    public final int timestampDelta(RtpPacket packet) {
        // The first packet of each channel gets delta 0.
        int delta = 0;
        if (isAudio(packet)) {
            if (lastAudioTimestamp >= 0) {
                delta = diffTimestamps(lastAudioTimestamp, packet.getTimestamp());
            }
            lastAudioTimestamp = packet.getTimestamp();
        } else {
            if (lastVideoTimestamp >= 0) {
                delta = diffTimestamps(lastVideoTimestamp, packet.getTimestamp());
            }
            lastVideoTimestamp = packet.getTimestamp();
        }
        return delta;
    }

    private static int diffTimestamps(long prev, long now) {
        // A backwards step counts as a 32-bit wrap; prev 0xFFFFFFF0 and now 0x10 give 31.
        return now < prev ? (int) (0xFFFFFFFFL + now - prev) : (int) (now - prev);
    }
}
