package com.welrotia.android.stream.udp;

import java.util.PriorityQueue;

/**
 * Wraps ReedSolomonDecoder. Handles block queue synchronization, and packet sorting/dispatch.
 * 
 * Packets of later blocks are held pending until the current block is complete.
 * 
 */
public class FecReorderBuffer {
    private static final String tag =
            FecReorderBuffer.class.getSimpleName();
    // How many packets indicate the end of a block
    private int blockSize;
    // Current block ( (extension index * 2^16 + sequence number) / K )
    private int currentBlock;
    private int maxPending;
    private ReedSolomonDecoder decoder;
    // Packets queued before they are ready for decoding
    private PriorityQueue<RtpPacket> pending;
    // Queue of packets in order that have been received or recovered
    private PriorityQueue<RtpPacket> ready;

    /**
     * numDataShards is K, the block size; maxPendingBlocks bounds the pending queue in packets,
     * not blocks.
     */
    public FecReorderBuffer(
            int numDataShards,
            int numTotalShards,
            int maxPendingBlocks) {
        blockSize = numDataShards;
        // At -1 every first packet belongs to a later block and waits in pending until the queue
        // fills.
        currentBlock = -1;
        maxPending = maxPendingBlocks;

        decoder = new ReedSolomonDecoder(
                numDataShards,
                numTotalShards);

        RtpPacketComparator comparator = new RtpPacketComparator();
        pending = new PriorityQueue<RtpPacket>(maxPending, comparator);
        ready = new PriorityQueue<RtpPacket>(blockSize, comparator);
    }

    /**
     * Returns false only when the packet went to pending; the replay loop in queuePending stops on
     * that. Packets of older blocks are dropped but still return true.
     */
    public final boolean offer(RtpPacket pkt) {
        boolean known = true;
        int block = blockOf(pkt);
        if (block < currentBlock) {
            logDiscardedPacket(pkt);

        } else if (block == currentBlock) {
            handleCurrentBlock(pkt);

        } else {
            queuePending(pkt);
            known = false;
        }
        return known;
    }

    /**
     * @return True if there's a ready packet.
     */
    public final boolean hasReady() {
        return !ready.isEmpty();
    }

    /**
     * Get the next ready packet, if one is available.
     * 
     * @return Next ready packet or null.
     */
    public final RtpPacket pollReady() {
        return ready.poll();
    }

    private int blockOf(RtpPacket pkt) {
        // With K=10, SRTP index 65541 falls in block 6554.
        return (int) (pkt.getSrtpIndex() / blockSize);
    }

    private void logDiscardedPacket(RtpPacket pkt) {
        if (!pkt.isParity()) {
            String.format("Discarded old packet idx %d ssrc %08X - current block is %d",
                    pkt.getSrtpIndex(),
                    pkt.getSsrc(),
                    currentBlock);
        }
    }

    private void handleCurrentBlock(RtpPacket pkt) {
        boolean decoded = decoder.addPacket(pkt);
        if (decoded) {
            // Skip pending packets from this block as the decoder will recover them
            while (!pending.isEmpty() && blockOf(pending.peek()) == currentBlock) {
                pending.poll();
            }
            currentBlock++;
            // Add pending packets from the new current block onto decoder
            while (!pending.isEmpty() && blockOf(pending.peek()) == currentBlock) {
                // Recursive offer; if this completes the new block, currentBlock advances again.
                offer(pending.poll());
            }
        }
        drainDecoder();
    }

    // When the pending queue is full, give up on the current block and restart from the oldest
    // pending block.
    private void queuePending(RtpPacket pkt) {
        pending.add(pkt);
        // With the queue full, the missing packets of the current block are given up.
        if (pending.size() >= maxPending) {
            decoder.skipMissing();
            drainDecoder();
            currentBlock = blockOf(pending.peek());
            // Replays pending from its oldest block and stops at the first packet that offer sends
            // back to pending.
            while (!pending.isEmpty() && offer(pending.poll())) {
            }
        }
    }

    private void drainDecoder() {
        while (decoder.hasOutput()) {
            RtpPacket out = decoder.pollOutput();
            // ready orders by SRTP index, so recovered and in-order packets come out interleaved
            // correctly.
            ready.add(out);
        }
    }
}
