package com.welrotia.android.stream.media;

import com.google.protobuf.ByteString;

/**
 * Turns the H.264 payloads of a stream into whole NAL units (RFC 6184): a single NAL unit passes
 * through, a STAP-A is split into its units, and FU-A fragments are joined. Each unit goes to
 * FrameStream.queueData.
 */
final class NalAssembler {
    private final FrameStream stream;
    private ByteString.Output fragments;

    NalAssembler(FrameStream stream) {
        this.stream = stream;
    }

    void onPacket(ByteString payload, long frameTime) {
        if (payload.isEmpty()) {
            return;
        }
        if (NalUtil.isStapA(payload)) {
            // Each unit is a 16-bit size followed by the unit, after the one-byte STAP-A header.
            int pos = 1;
            while (pos + 2 <= payload.size()) {
                int size = ((payload.byteAt(pos) & 0xFF) << 8) | (payload.byteAt(pos + 1) & 0xFF);
                pos += 2;
                if (size == 0 || pos + size > payload.size()) {
                    break;
                }
                stream.queueData(payload.substring(pos, pos + size), frameTime);
                pos += size;
            }
        } else if (NalUtil.isFuA(payload)) {
            if (payload.size() < 2) {
                return;
            }
            int indicator = payload.byteAt(0) & 0xFF;
            int header = payload.byteAt(1) & 0xFF;
            if ((header & 0x80) != 0) {
                // Start bit: the unit header is rebuilt from the indicator's NRI and the type.
                fragments = ByteString.newOutput();
                fragments.write((indicator & 0xE0) | (header & 0x1F));
            }
            if (fragments == null) {
                return; // the start fragment was lost
            }
            try {
                payload.substring(2).writeTo(fragments);
            } catch (java.io.IOException e) {
                fragments = null;
                return;
            }
            if ((header & 0x40) != 0) {
                // End bit: the unit is whole.
                stream.queueData(fragments.toByteString(), frameTime);
                fragments = null;
            }
        } else {
            stream.queueData(payload, frameTime);
        }
    }
}
