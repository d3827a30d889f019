package com.welrotia.android.stream.udp;

import android.util.Log;

import eu.vandertil.jerasure.jni.Jerasure;
import eu.vandertil.jerasure.jni.ReedSolomon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Collects one block of K data and M parity packets, recovers missing data with Jerasure once
 * enough parity has arrived, and queues data packets by SRTP index. Erasure indices 0..K-1 are
 * data shards and K..K+M-1 are parity shards; every shard is 2048 bytes.
 */
public class ReedSolomonDecoder {
    private static final String tag =
            ReedSolomonDecoder.class.getSimpleName();

    static {
        // Must load before any Jerasure call; a missing library throws UnsatisfiedLinkError on
        // first use of this class.
        System.loadLibrary("jerasure");
    }

    private int dataCount;
    private int parityCount;
    private byte[][] dataShards;
    private byte[][] parityShards;
    private HashSet<Integer> erasures;
    private int[] codingMatrix;
    private PriorityQueue<RtpPacket> output;
    private int nextSequence;

    public ReedSolomonDecoder(int data, int total) {
        dataCount = data;
        parityCount = total - data;

        dataShards = new byte[dataCount][2048];
        parityShards = new byte[parityCount][2048];
        erasures = new HashSet<Integer>();
        // Word size 8 works in GF(2^8), which limits K plus M to 256.
        codingMatrix = ReedSolomon.reed_sol_vandermonde_coding_matrix(data, parityCount, 8);
        this.output = new PriorityQueue<RtpPacket>(dataCount, new RtpPacketComparator());
        resetBlock();
    }

    public final boolean addPacket(RtpPacket pkt) {
        // Position within the block; with K=10, index 65541 gives 1. Parity packets use the same
        // modulo, so their position must also be below M.
        int sequence = (int) (pkt.getSrtpIndex() % dataCount);
        if (!fitsShard(sequence, pkt)) {
            return false;
        }
        if (pkt.isParity()) {
            storeParityPacket(sequence, pkt);
        } else {
            storeDataPacket(sequence, pkt);

            // In-order data packets are output immediately.
            if (sequence == nextSequence) {
                // We have this one. Put it in the out queue.
                output.add(pkt);
                // Advances only by one; packets after a gap wait for emitDataPackets even once the
                // gap is filled.
                nextSequence++;
            }
        }
        boolean decoded = false;
        // countAvailable equals the parity shards received, so with K=10, M=4, two data missing
        // and two parity received, decoding runs.
        if (countMissingData() <= countAvailable()) {
            if (countMissingData() > 0) {
                decodeMissing();
            }
            // Emits and resets the block; the true return makes FecReorderBuffer move to the next
            // block.
            emitDataPackets();
            decoded = true;
        }
        return decoded;
    }

    /**
     * Gives up on the missing data packets of the current block and outputs the received ones.
     */
    public final void skipMissing() {
        Log.i(tag, "Skipping " + countMissingData() + " missing packets");
        // Received data from nextSequence on is output; missing packets are lost and the block
        // resets.
        emitDataPackets();
    }

    public final boolean hasOutput() {
        return !output.isEmpty();
    }

    public final RtpPacket pollOutput() {
        return output.poll();
    }

    private void emitDataPackets() {
        // Positions below nextSequence were already output on arrival.
        for (int i = nextSequence; i < dataCount; i++) {
            if (!erasures.contains(i)) { // we have this
                // Rebuilt from the shard, so the packet has a 12-byte header with the extension
                // bit cleared.
                RtpPacket reEncapsulate = loadDataPacket(i);
                output.add(reEncapsulate);
            }
        }
        resetBlock();
    }

    /**
     * Recovers missing data shards using the parity shards.
     */
    private void decodeMissing() {
        new StringBuilder("Decoding ").append(countMissingData()).append(" missing packets");

        int[] missingArray = toErasureArray(erasures);

        // Decodes in place: erased data shards are filled, length prefix included, across all 2048
        // bytes.
        Jerasure.jerasure_matrix_decode(dataCount, parityCount, 8,
                codingMatrix, false, missingArray, dataShards, parityShards,
                2048);
        erasures.clear();

        // Only the parity shards remain marked as erased
        for (int i = 0; i < parityCount; i++) {
            erasures.add(dataCount + i);
        }
    }

    // Erasure indices terminated by -1, as Jerasure expects
    private static int[] toErasureArray(Set<Integer> erasures) {
        // Erasures {3, 11} give {3, 11, -1}.
        int[] result = new int[erasures.size() + 1];
        int i = 0;
        for (int erasure : erasures) {
            result[i++] = erasure;
        }
        result[i] = -1;
        return result;
    }

    // Whether the packet has a complete header and its shard exists and can hold its payload
    private boolean fitsShard(int sequence, RtpPacket pkt) {
        int length = pkt.getPayloadLength();
        // A negative length means the datagram is shorter than its RTP header.
        if (length < 0 || sequence < 0) {
            return false;
        }
        if (pkt.isParity()) {
            return sequence < parityCount && length <= parityShards[sequence].length;
        }
        // The 14 bytes are the 2-byte length and 12-byte header stored before the payload, so data
        // payloads are limited to 2034 bytes.
        return sequence < dataCount && length + 14 <= dataShards[sequence].length;
    }

    private int countMissingData() {
        int count = 0;
        for (Integer erasure : erasures) {
            if (erasure < dataCount) {
                count++;
            }
        }
        return count;
    }

    private int countReceivedData() {
        return dataCount - countMissingData();
    }

    private int countAvailable() {
        return dataCount + parityCount - erasures.size() - countReceivedData();
    }

    private void resetBlock() {
        nextSequence = 0;
        erasures.clear();
        // All K+M indices are marked erased: a new block starts with nothing received.
        for (int i = 0; i < dataCount + parityCount; i++) {
            erasures.add(i);
        }
        // Zeroed so bytes beyond a shorter payload carry nothing from the previous block into
        // decoding.
        clearShards();
    }

    private void clearShards() {
        for (int i = 0; i < dataCount; i++) {
            Arrays.fill(dataShards[i], (byte) 0);
        }
        for (int i = 0; i < parityCount; i++) {
            Arrays.fill(parityShards[i], (byte) 0);
        }
    }

    /**
     * Stores a data packet in its shard: 2 bytes of length (byte 0 = high bits), then the 12-byte
     * RTP header, then the payload.
     * 
     * @param sequence
     *            Index of the packet within the block
     * @param pkt
     *            The data packet
     */
    private void storeDataPacket(int sequence, RtpPacket pkt) {
        // A 1000-byte payload stores length 1012 as 0x03 0xF4.
        short len = (short) (pkt.getPayloadLength() + 12);
        dataShards[sequence][0] = (byte) ((len & 0xFF00) >> 8);
        dataShards[sequence][1] = (byte) (len & 0xFF);

        // copy the first 12 header bytes
        byte[] inData = pkt.getData();
        for (int i = 0; i < 12; i++) {
            dataShards[sequence][i + 2] = inData[i];
        }

        // version 2 with the extension bit cleared, as the stored header is 12 bytes
        dataShards[sequence][2] = (byte) (0x80);

        // payload follows the header
        for (int i = 0; i < pkt.getPayloadLength(); i++) {
            // Reads after getHeaderLength, so the extension bytes are not stored.
            dataShards[sequence][i + 14] = pkt.data[pkt.getHeaderLength() + i];
        }
        // A duplicate overwrites the shard; removing it from erasures again has no effect.
        erasures.remove(sequence);
    }

    /**
     * Rebuilds the RTP packet stored in a data shard.
     * 
     * @param sequence
     *            Index of the packet within the block
     * @return The stored packet
     */
    private RtpPacket loadDataPacket(int sequence) {
        // Extract length: byte 0 is high
        byte[] data = dataShards[sequence];
        // Clamped so a corrupt or recovered length never reads past the shard.
        int len = Math.min(((data[0] & 0xff) << 8) + (data[1] & 0xff), data.length - 2);
        byte[] bpkt = Arrays.copyOfRange(data, 2, len + 2);
        return new RtpPacket(bpkt, len);

    }

    private void storeParityPacket(int sequence, RtpPacket pkt) {
        byte[] data = pkt.getData();
        // Bytes beyond the payload stay zero from clearShards.
        for (int i = 0; i < pkt.getPayloadLength(); i++) {
            parityShards[sequence][i] = data[pkt.getHeaderLength() + i];
        }
        if (pkt.getPayloadLength() >= 2) {
            new StringBuilder("Adding repair packet idx ").append(sequence)
                    .append(" len ").append(pkt.getPayloadLength()).append(": ")
                    .append(String.format("%02x %02x ... %02x %02x",
                            parityShards[sequence][0],
                            parityShards[sequence][1],
                            parityShards[sequence][pkt.getPayloadLength() - 2],
                            parityShards[sequence][pkt.getPayloadLength() - 1]));
        }

        // Parity indices follow the K data indices in erasures.
        erasures.remove(dataCount + sequence);
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(String.format("ReedSolomonDecoder K=%d M=%d\n", dataCount, parityCount));
        output.append("Erasures: ");
        for (Integer erasure : erasures) {
            output.append(String.format("%d ", erasure));
        }
        output.append("\nOutput Queue size: " + this.output.size());
        return output.toString();
    }
}
