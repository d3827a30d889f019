package com.welrotia.android.stream.media;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.welrotia.android.stream.nexustalk.VideoQuality;
import com.welrotia.android.stream.udp.PacketSink;
import com.welrotia.android.stream.udp.RtpPacket;
import com.welrotia.android.stream.util.LatencyTracker;
import com.welrotia.android.stream.util.RepeatingTimer;
import com.welrotia.oculus.commontalk.Commontalk.AVProfile;
import com.welrotia.oculus.nexustalk.Nexustalk.PlaybackBegin;
import com.welrotia.oculus.nexustalk.Nexustalk.PlaybackBegin.Stream;
import com.welrotia.oculus.nexustalk.Nexustalk.PlaybackPacket;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame Timing
 *
 *  - Each channel has a stream state object that tracks its audio or video stream
 *    and the current streaming timestamp
 *
 *  - Each media packet has a "timestamp_delta" value that represents the additive number
 *    of delta ticks from the last packet. After summing these packets to get the sum
 *    delta value in ticks, you convert ticks into ms using the stream's tickrate. This
 *    value is called the "streaming delta"
 *  - Once the streaming delta value is calculated, it is added to the stream's start
 *    time to make the "frame time"
 *  - The video stream is paced against the audio stream when audio is playing, and
 *    against a separate clock otherwise
 *  - Frame times are used to do up to two things on a packet. (1) The packet queue uses
 *    them to hold back output if we haven't reached the right frame time yet. (2) If it
 *    is the packet with the latency indicator, then its times are saved to the latency
 *    tracker. The latency tracker correlates the RTP source id and sequence number with
 *    the frame time
 *
 */
public final class Player implements PacketSink {

    /**
     * Reported to the listener on each state update. BUFFERING means video, or focused audio, has
     * had no activity for more than 5000 ms.
     */
    public enum State {
        BUFFERING,
        PLAYING
    }

    enum Type {
        AUDIO,
        VIDEO
    }

    private Context context;
    private PlayerListener listener;

    private AVProfile profile;
    private FrameStream videoStream;
    private AudioStream audioStream;
    private VideoSurfaceHolder codecView; // MediaCodec decoding only
    private SurfaceFrameRenderer softwareView; // software decoding only
    private Runnable tickTask;
    private RepeatingTimer ticker;

    private MonotonicClock clock = new MonotonicClock();
    private boolean realtime;
    private List<PlaybackStreamState> channels = new ArrayList<>();
    private static boolean initialized = false; // XXX this isn't used

    /**
     * Exactly one of codecView or softwareView is created, chosen by the mediaCodec flag; getView and
     * getOutput rely on that.
     */
    public Player(Context context, PlayerListener listener, boolean mediaCodec, int backgroundColor) {
        this.context = context;
        this.listener = listener;
        if (mediaCodec) {
            this.codecView = new VideoSurfaceHolder(context);
        } else {
            this.softwareView = new SurfaceFrameRenderer(context, backgroundColor);
        }
        tickTask = new PlayerLoopRunnable(this);
        ticker = new RepeatingTimer(tickTask, 250L, 250L);
        reset();
    }

    public final void setProfile(AVProfile profile){
        this.profile = profile;
    }

    public final View getView() {
        return this.softwareView != null ? this.softwareView.getView() : this.codecView.getView();
    }

    public final FrameRenderer getOutput() {
        if (codecView != null) {
            return codecView;
        } else if (softwareView != null) {
            return softwareView;
        } else {
            return null;
        }
    }

    /**
     * Stops and releases every channel's queue and drops both streams, so a new
     * initFromPlaybackBegin starts empty. The ticker stays cancelled until start schedules it
     * again.
     */
    private void reset() {
        for (PlaybackStreamState pss : channels) {
            if (pss.packetQueue.isRunning()) {
                pss.packetQueue.stop();
            }
            pss.packetQueue.release();
        }
        channels.clear();
        ticker.cancel();
        videoStream = null;
        audioStream = null;
    }

    /**
     * Nothing is reported until a video stream exists. Audio counts only while it holds focus;
     * otherwise its delta is 0.
     */
    final void updateState() {
        if (videoStream != null) {
            long videoDelta = System.currentTimeMillis() - videoStream.lastActivityMs;
            long audioDelta = isAudioReady() ? System.currentTimeMillis() - audioStream.lastActivityMs : 0;
            long MAX = 5000;
            if (audioDelta > MAX || videoDelta > MAX) {
                listener.onStateChanged(State.BUFFERING);
            } else {
                listener.onStateChanged(State.PLAYING);
            }

            // While live, jump ahead to the next sequence parameter set once enough video has
            // queued. getNextFrameTime returns 0 when no jump applies.
            if (realtime) {
                long timestamp = videoStream.getNextFrameTime();
                if (timestamp > 0) {
                    videoStream.discardBefore(timestamp);
                }
            }
        }
    }

    /**
     * MediaCodec output decodes at the requested size; otherwise frames are decoded in software into
     * softwareView.
     */
    private FrameStream createStream(VideoQuality quality, Stream stream) {
        boolean mediaCodec = codecView != null;
        return mediaCodec ?
                new MediaCodecVideoDecoder(stream.getCodecType(), stream.getPrivateDataList(), quality.getWidth(), quality.getHeight(), codecView, listener) :
                new SoftwareVideoDecoder(stream.getCodecType(), stream.getPrivateDataList(), softwareView, listener);
    }

    private boolean isAudioReady() {
        return audioStream != null && audioStream.isFocused();
    }

    // protocol-specific:

    public final void initFromPlaybackBegin(VideoQuality quality, PlaybackBegin msg, boolean realtime) {
        // Rebuilds every channel from the message. Existing queues are stopped and released first.
        reset();
        this.realtime = realtime;
        for (Stream stream : msg.getChannelsList()) {
            String str = "initFromPlaybackBegin, stream info start time : %f profile : %s codec : %s ChannelId : %d";
            String.format(str, stream.getStartTime(), stream.getProfile(), stream.getCodecType(), stream.getChannelId());

            // Start times arrive in seconds and are kept in ms; for example, 12.5 becomes 12500.
            long streamingStartTime = (long) (stream.getStartTime() * 1000.0);
            PlaybackStreamState playbackState = new PlaybackStreamState(this);
            playbackState.stream = stream;
            playbackState.startTimestamp = streamingStartTime;
            // endTimestamp sums tick deltas from zero; onPacket converts the sum to ms.
            playbackState.endTimestamp = 0;

            // Each stream gets its own channel. If several video or audio streams are listed,
            // videoStream and audioStream keep the last one.
            switch (stream.getCodecType()) {
                case H264:
                    videoStream = createStream(quality, stream);
                    // always initialize the clock position to the video stream.
                    clock.setPosition(streamingStartTime);
                    // always assume that there is one video stream per channel
                    playbackState.type = Type.VIDEO;
                    playbackState.packetQueue = videoStream;
                    channels.add(playbackState);
                    break;
                case AAC:
                    // AAC without private data gets no channel, so onPacket ignores its packets.
                    if (stream.getPrivateDataCount() > 0) {
                        // ensure there is at least one private data,
                        // otherwise skip this codec
                        byte[] aacConfig = stream.getPrivateData(0).toByteArray();
                        audioStream = new AudioStream(stream.getSampleRate(), stream.getCodecType(), aacConfig, context);
                        playbackState.type = Type.AUDIO;
                        playbackState.packetQueue = audioStream;
                        channels.add(playbackState);
                    }
                    break;
                case SPEEX:
                case OPUS:
                    audioStream = new AudioStream(stream.getSampleRate(), stream.getCodecType(), null, context);
                    playbackState.type = Type.AUDIO;
                    playbackState.packetQueue = audioStream;
                    channels.add(playbackState);
                    break;
                default:
                    Log.e("Player", "Invalid codec type");
                    break;
            }
        }

        // An audio-only begin has no video to pace.
        if (videoStream == null) {
            return;
        }
        // if there is audio, set the audio as the video clock
        if (isAudioReady()){
            // The chosen clock paces video frames in FrameStream.renderFrame.
            videoStream.setClock(audioStream);
        } else {
            videoStream.setClock(clock);
        }


    }

    /**
     * Call after initFromPlaybackBegin. The realtime flag is passed to each queue as its realtime
     * flag.
     */
    public final void start() {
        // start the state ticker and the packet queue of every stream
        ticker.schedule();

        for (PlaybackStreamState pss : channels) {
            pss.packetQueue.start(realtime);
        }
    }

    public final void stop() {
        reset();
    }

    /**
     * Packets go to every channel with a matching id; packets with an unknown id are dropped.
     * Ticks are counted at the stream's sample rate. For example, at 90000 Hz with a 12500 ms
     * start, deltas totalling 45000 give 12500 + 1000 * 45000 / 90000 = 13000 ms.
     */
    public final void onPacket(PlaybackPacket packet) {
        for (PlaybackStreamState pss : channels) {
            if (pss.stream.getChannelId() == packet.getChannelId()) {
                // Interpolate the timestamp on the device using the cumulative timestamp delta.
                // Start with the offset of the beginning of the batch and sum the remaining deltas.
                pss.endTimestamp += packet.getTimestampDelta();

                // Multiplying before dividing keeps sub-second precision. The 1000L makes the
                // product long.
                long thisTimestamp = pss.startTimestamp + 1000L * pss.endTimestamp / pss.stream.getSampleRate();

                // MAGIC! save the latency tracking values, if this is a latency sample
                if (packet.hasLatencyRtpSsrc()) {
                    LatencyTracker.start(thisTimestamp, packet.getLatencyRtpSsrc(), packet.getLatencyRtpSequence());
                }

                // real work
                pss.packetQueue.enqueue(packet.getPayload(), thisTimestamp);
                // Wall-clock time of receipt, kept apart from the stream frame time.
                pss.currentTimestamp = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onPacket(RtpPacket packet, int channelId, int timestampDelta) {
        for (PlaybackStreamState pss : channels) {
            if (pss.stream.getChannelId() == channelId) {
                // Interpolate the timestamp on the device using the previous timestamp and
                // timestamp delta.
                pss.endTimestamp += timestampDelta;

                long thisTimestamp = pss.startTimestamp + 1000L * (pss.endTimestamp - pss.stream.getRtpStartTime()) / pss.stream.getSampleRate();

                // MAGIC! save the latency tracking values, if this is a latency sample
                if (LatencyTracker.isSampleSequence(packet.getSequenceNumber())) {
                    LatencyTracker.start(thisTimestamp, packet.getSsrc(), packet.getSequenceNumber());
                }

                // real work
                ByteString payload = ByteString.copyFrom(packet.getPayloadBuffer());
                pss.packetQueue.enqueue(payload, thisTimestamp);
                pss.currentTimestamp = System.currentTimeMillis();
            }
        }
    }

}
