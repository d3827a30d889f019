package com.welrotia.android.stream.media;

import android.util.Log;

import com.google.protobuf.ByteString;

/**
 * enqueue routes payloads through NalAssembler. queueData is the entry into the base packet queue.
 */
public abstract class FrameStream extends PacketQueuePlayer {

    static final byte[] ANNEX_B_START_CODE = {0x00, 0x00, 0x00, 0x01};

    private static final String TAG = FrameStream.class.getSimpleName();

    private PlaybackClock clock;
    private int droppedFrames;
    private NalAssembler frameQueue = new NalAssembler(this);

    // the agreed-upon time used by this video stream and any audio streams associated
    // with it
    public final void setClock(PlaybackClock clock) {
        this.clock = clock;
    }

    @Override
    protected final void onStart(){
        super.onStart();
        // set a higher priority for the stream thread
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * Applies only when the queue spans more than 4000 ms. Returns the time of the first SPS
     * packet at least 1000 ms older than the newest; 0 means no jump.
     */
    public final long getNextFrameTime() {
        long latest = getLatestTimestamp();
        long delta = latest - getHeadTimestamp();
        if (delta > 4000) {
            for (Packet packet : packetQueue) {
                delta = latest - packet.timestampMs;
                if (delta < 1000) {
                    return 0;
                }

                // NAL type 7: sequence parameter set
                if (NalUtil.getNalType(packet.payload) == 7) {
                    return packet.timestampMs;
                }
            }
        }
        return 0;
    }

    /**
     * Also moves the clock. When the clock is an AudioStream, this discards queued audio too.
     */
    @Override
    public final void discardBefore(long frameTime) {
        super.discardBefore(frameTime);
        // Discarding back in time is as simple as changing the clock position to that frame
        clock.setPosition(frameTime);
    }

    // Returns true if the frame was not dropped and should be rendered
    final boolean renderFrame(long frameTime) throws InterruptedException {
        boolean timelyRender = false;
        if (clock.isPaused()) {

            long clockTime = clock.getPosition();
            long delta = frameTime - clockTime;

            // For example, with clock 10000, delta 300 and lag 200, the clock moves by (300 + 200)
            // * 0.01 = 5 to 10005.
            if (realtime && (clock instanceof MonotonicClock)) {
                // Adjust wall clock RTP *very slowly* toward nominal 0 delay
                clock.setPosition((long) (clockTime + (delta + getQueueLag()) * 1e-2));
            }

            if (delta < -2000) {
                // Late frames: after two frames have gone through, drop one
                if (droppedFrames >= 2) {
                    new StringBuilder("Dropping frame with delta ").append(delta).append(" at clockTime ").append(clockTime);
                    droppedFrames = 0;
                    return timelyRender;
                }
            } else if (delta > -1000) {
                // Wait until the frame is due, for less than 5000ms
                if (delta <= 0) {
                    Thread.sleep(25);
                } else if (delta < 5000) {
                    Thread.sleep(delta);
                } else {
                    Log.w(TAG, "Received frame with bizarro timing (" + delta + "ms in the future).");
                }
            }
            droppedFrames++;
            timelyRender = true;
        }
        return timelyRender;
    }

    @Override
    public final void enqueue(ByteString data, long frameTime) {
        frameQueue.onPacket(data, frameTime);
    }

    public final void queueData(ByteString data, long frameTime) {
        super.enqueue(data, frameTime);
    }
}
