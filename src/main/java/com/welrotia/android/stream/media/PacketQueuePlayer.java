/*
 * Buffers up to 1024 timestamped packets between a producer calling enqueue and one consumer
 * thread that start launches with a QueueConsumerRunnable. That thread calls the subclass's
 * processPacket for each packet not marked skipped. start and stop must alternate, and each throws
 * IllegalStateException when called out of turn. discardBefore marks stale packets, which are
 * passed over rather than removed.
 */
package com.welrotia.android.stream.media;

import android.util.Log;

import com.google.protobuf.ByteString;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base class for players that take timestamped packets from a queue and process them
 * on a worker thread.
 */
public abstract class PacketQueuePlayer {
    protected BlockingQueue<Packet> packetQueue;
    protected Thread playThread;
    /** Realtime data? */
    protected boolean realtime;

    protected AtomicLong latestTimestamp;
    /**
     * Written by the consumer thread after each packet, read by the player's ticker.
     */
    protected volatile long lastActivityMs;

    public PacketQueuePlayer() {
        packetQueue = new LinkedBlockingQueue<Packet>(1024);
        latestTimestamp = new AtomicLong();
    }

    protected void onStart() {
        // override
    }

    protected abstract void processPacket(Packet packet) throws InterruptedException;

    protected void clearQueue() {
        packetQueue.clear();
    }

    public void start(boolean realtime) {
        if (playThread != null) {
            throw new IllegalStateException();
        }

        this.realtime = realtime;

        playThread = new Thread(new QueueConsumerRunnable(this));
        playThread.start();
    }

    public void stop() {
        if (playThread == null) {
            throw new IllegalStateException();
        }

        try {
            // Repeats the interrupt and a 100 ms join until the thread has ended.
            while (playThread.isAlive()) {
                playThread.interrupt();
                playThread.join(100);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        playThread = null;
    }

    public void release() {
        // override
    }

    public final boolean isRunning() {
        return playThread != null;
    }

    public void enqueue(ByteString payload, long timestamp) {
        // When the queue is full, the oldest packet is dropped to make room; latestTimestamp moves
        // only if the offer succeeds.
        if (packetQueue.remainingCapacity() <= 0) {
            // Queue is full; drop the oldest packet.
            packetQueue.poll();
        }

        if (packetQueue.offer(new Packet(this, payload, timestamp))) {
            latestTimestamp.set(timestamp);
        } else {
            Log.e("PlayerBase", "could not queue packet");
        }
    }

    public final long getQueueLag() {
        Packet packet = packetQueue.peek();
        if (packet == null) {
            return 0;
        } else {
            long headTimestamp = packet.timestampMs;
            long latestTimestamp = this.latestTimestamp.get();

            // A head at 1000 ms with the newest at 1750 ms gives 750; an empty queue gives 0.
            return latestTimestamp - headTimestamp;
        }
    }

    public final long getHeadTimestamp() {
        long timestamp = 0;
        Packet p = packetQueue.peek();
        if (p != null) {
            timestamp = p.timestampMs;
        }
        return timestamp;
    }

    public final long getLatestTimestamp() {
        return latestTimestamp.get();
    }

    /**
     * Walks from the head and stops at the first packet at or after timestamp, so it relies on
     * queue order: with 100, 200, 300 and 250, two are marked skipped.
     */
    public void discardBefore(long timestamp) {
        for (Packet p : packetQueue) {
            if (p.timestampMs >= timestamp) {
                break;
            }
            p.skipped = true;
        }
    }

}
