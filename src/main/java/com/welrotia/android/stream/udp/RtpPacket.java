/*
 * Wraps a private copy of one datagram's bytes and reads RTP header fields from fixed offsets on
 * every call, with no parsing up front and no cached state. The header counts as 12 bytes, plus 8
 * when the extension bit is set, and the payload is everything after it. The SRTP index built from
 * the extension index and sequence number is what RtpPacketComparator sorts by and what the FEC
 * classes split into blocks and shard slots. Parity packets are recognised only by payload type
 * 100.
 */
package com.welrotia.android.stream.udp;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Abstracts some of the low-level parsing regarding RTP packet headers.
 * 
 */
public final class RtpPacket {
    /**
     * This field is public and is not copied on read, so ReedSolomonDecoder indexes it directly
     * and any change shows through getData and getPayloadBuffer.
     */
    public byte[] data;

    /**
     * Wrap incoming byte buffer containing RTP packet.
     * 
     * @param pkt
     *            Raw packet data. The valid part is copied.
     * @param valid
     *            Number of valid bytes in pkt
     */
    public RtpPacket(byte[] pkt, final int valid) {
        // A valid count beyond pkt's length pads the copy with zeros, and a negative one makes
        // copyOfRange throw.
        data = Arrays.copyOfRange(pkt, 0, valid);
    }

    /**
     * @return Size of RTP header to skip to get to payload.
     */
    public final int getHeaderLength() {
        int length = 12;
        if (hasExtension()) {
            // The extension header occupies bytes 12 to 19, and bytes 16 to 19 carry the extension
            // index.
            length += 8;
        }
        return length;
    }

    /**
     * @return Size of payload data, excluding header.
     */
    public final int getPayloadLength() {
        // The result is negative when data is shorter than the header: for example, 10 bytes
        // without the extension gives -2, and ReedSolomonDecoder rejects such packets.
        return data.length - getHeaderLength();
    }

    public final ByteBuffer getPayloadBuffer() {
        // The buffer shares the array rather than copying it, and a negative payload length makes
        // wrap throw.
        return ByteBuffer.wrap(data, getHeaderLength(), getPayloadLength());
    }

    /**
     * @return Original RTP packet data.
     */
    public final byte[] getData() {
        return data;
    }

    private int getVersion() {
        return (data[0] >> 6) & 3;
    }

    private boolean hasPadding() {
        return (data[0] & 0x20) != 0;
    }

    private boolean hasExtension() {
        return (data[0] & 0x10) != 0;
    }

    private int getCsrcCount() {
        return data[0] & 0xF;
    }

    private boolean hasMarker() {
        return (data[1] & 0x80) != 0;
    }

    private int getPayloadType() {
        return data[1] & 0x7F;
    }

    public final int getSequenceNumber() {
        return (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
    }

    public final long getTimestamp() {
        // The first byte is widened to long so the unsigned 32-bit value stays positive; for
        // example, a first byte of 0x80 gives 2147483648.
        return ((long) (data[4] & 0xFF)) << 24 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 8
                | (data[7] & 0xFF);
    }

    /**
     * The SSRC is returned as a signed int, so values with the top bit set are negative and are
     * compared or printed in hex.
     */
    public final int getSsrc() {
        return (data[8] & 0xFF) << 24 | (data[9] & 0xFF) << 16 | (data[10] & 0xFF) << 8
                | (data[11] & 0xFF);
    }

    public final boolean isParity() {
        return getPayloadType() == 100;
    }

    private boolean isKeyframe() {
        return hasExtension() && (data[12] & 0x01) != 0;
    }

    private boolean isBackfill() {
        return hasExtension() && (data[13] & 0x01) != 0;
    }

    public final int getExtensionIndex() {
        if (!hasExtension()) {
            return 0;
        }
        return (data[16] & 0xFF) << 24 | (data[17] & 0xFF) << 16 | (data[18] & 0xFF) << 8
                | (data[19] & 0xFF);
    }

    /** @return extensionIndex || sequenceNumber. */
    public final long getSrtpIndex() {
        // The shift happens in int before widening, so only the low 16 bits of the extension index
        // survive, and an index of 0x8000 or more gives a negative value; for example, extension 1
        // with sequence 5 gives 65541.
        return getExtensionIndex() << 16 | getSequenceNumber();
    }

    private StringBuilder dump() {
        StringBuilder sb = new StringBuilder();
        // This assumes at least 8 bytes of data, and the last-bytes loop below needs the same.
        for (int i = 0; i < 8; i++) {
            sb.append(String.format("%02X ", data[i]));
        }
        sb.append(String.format("\n"));
        sb.append(String.format("RTP Packet Size %d\n", data.length));
        sb.append(String.format("Version %d\n", getVersion()));
        sb.append(String.format("Padding %b\n", hasPadding()));
        sb.append(String.format("CSRC Count %d\n", getCsrcCount()));
        sb.append(String.format("Marker %b\n", hasMarker()));
        sb.append(String.format("Payload Type %d\n", getPayloadType()));
        sb.append(String.format("Sequence # %d\n", getSequenceNumber()));
        sb.append(String.format("Timestamp %d\n", getTimestamp()));
        sb.append(String.format("SSRC %08X\n", getSsrc()));
        sb.append(String.format("Extension %b\n", hasExtension()));

        if (hasExtension()) {
            sb.append(String.format("Includes Acme Extension:\n"));
            sb.append(String.format("Is Keyframe? %b\n", isKeyframe()));
            sb.append(String.format("Is Backfill? %b\n", isBackfill()));
            sb.append(String.format("SRTP Index %d\n", getSrtpIndex()));
        }
        sb.append(String.format("Payload Size %d\n", getPayloadLength()));
        sb.append("First 8 bytes: ");
        for (int i = getHeaderLength(); i < data.length &&
                i < getHeaderLength() + 8; i++) {
            sb.append(String.format("%02X ", data[i]));
        }
        sb.append("\n");
        sb.append(String.format("Last 8 bytes: "));
        for (int i = data.length - 8; i < data.length; i++) {
            sb.append(String.format("%02X ", data[i]));
        }
        sb.append("\n");
        return sb;
    }

    @Override
    public final String toString() {
        return dump().toString();
    }
}
