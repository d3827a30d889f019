/*
 * Consumer loop for a PacketQueuePlayer: calls onStart once, then takes packets one by one,
 * processes those not skipped, and stamps lastActivityMs after each.
 */
package com.welrotia.android.stream.media;

final class QueueConsumerRunnable implements Runnable {
    final PacketQueuePlayer owner;

    Thread thread;

    QueueConsumerRunnable(PacketQueuePlayer owner) {
        this.owner = owner;
        this.thread = Thread.currentThread();
    }

    @Override
    public final void run() {
        owner.onStart();

        while (!thread.isInterrupted()) {
            try {
                Packet p = owner.packetQueue.take();
                // A null payload ends the loop, as do interruption and any other exception.
                if (p.payload == null)
                    break;
                if (!p.skipped) {
                    owner.processPacket(p);
                }
                owner.lastActivityMs = System.currentTimeMillis();
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Packets still queued when the loop ends are discarded.
        owner.clearQueue();
    }
}
