/*
 * Static helpers that classify H.264 NAL units by the type field in their header: key frames, SPS,
 * PPS, and the aggregation and fragmentation unit types.
 */
package com.welrotia.android.stream.media;

import com.google.protobuf.ByteString;

/**
 * This class contains utility functions for unwrapping H264 streams.
 */
public final class NalUtil
{
    public static final int NAL_TYPE_KEY        = 5;
    public static final int NAL_TYPE_SPS        = 7;
    public static final int NAL_TYPE_PPS        = 8;

    public static final int NAL_TYPE_STAPA      = 24;
    public static final int NAL_TYPE_FU_A       = 28;

    public static int getNalType(ByteString nalPayload) {
        // The type is the low five bits of the first byte, so the payload must be non-empty and
        // carry no start code; 0x65 gives 5, a key frame.
        return nalPayload.byteAt(0) & 0x1F;
    }

    public static boolean isSpsOrPps(ByteString nalPayload) {
        int type = getNalType(nalPayload);
        return type == NAL_TYPE_PPS || type == NAL_TYPE_SPS;
    }

    public static boolean isStapA(ByteString nalPayload) {
        return getNalType(nalPayload) == NAL_TYPE_STAPA;
    }

    public static boolean isFuA(ByteString nalPayload) {
        return getNalType(nalPayload) == NAL_TYPE_FU_A;
    }

}
