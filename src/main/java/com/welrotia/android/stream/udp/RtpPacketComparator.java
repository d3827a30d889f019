package com.welrotia.android.stream.udp;

import java.util.Comparator;

/**
 * Compares RtpPackets by SRTP-domain Rollover Index. Used for sorting packets in blocks and the
 * output queue. tl;dr: Extension Index is more significant than Sequence Number
 * 
 */
public final class RtpPacketComparator implements Comparator {

    @Override
    public final int compare(Object one, Object two) {
        return compareByIndex((RtpPacket) one, (RtpPacket) two);
    }

    private static int compareByIndex(RtpPacket one, RtpPacket two) {
        // Orders correctly only while the two SRTP indices differ by less than 2^31, since the
        // difference is cast to int.
        return (int) (one.getSrtpIndex() - two.getSrtpIndex());
    }
}
