/*
 * Decodes H.264 in hardware for a FrameStream and renders decoded frames straight onto the
 * holder's surface. The constructor creates, configures and starts the MediaCodec, then replays
 * the setup NAL units with time 0. Each processPacket call frames one NAL unit with the Annex B
 * start code, queues it, and then drains the output buffers that are ready. renderFrame from the
 * base class decides for each frame whether it is shown, and output format changes pass the new
 * size to the holder. Millisecond packet times become codec microseconds on input and milliseconds
 * again on output.
 */
package com.welrotia.android.stream.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.welrotia.oculus.nexustalk.Nexustalk;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Decodes an incoming H.264 stream with MediaCodec and renders it onto the surface
 * provided by a VideoSurfaceHolder.
 */
@TargetApi(16)
public class MediaCodecVideoDecoder extends FrameStream {

    private static final String TAG = MediaCodecVideoDecoder.class.getSimpleName();
    private MediaCodec codec;
    private VideoSurfaceHolder surfaceHolder;
    private PlayerListener listener;

    private MediaFormat outputFormat;

    /**
     * Latest presentation time in ms; input only seeds it while it is still 0, and each dequeued
     * output frame overwrites it.
     */
    private AtomicLong timestamp = new AtomicLong(0);
    /**
     * True on API 21 and later, where input buffers are fetched by index; older levels use the
     * cached inputBuffers array.
     */
    private boolean useInputBufferApi;
    private Surface surface;

    /**
     * Filled once, on first use, on API levels below 21 and indexed by the dequeued input index.
     */
    ByteBuffer[] inputBuffers;

    /**
     * Both flags start true; until an SPS and a key frame have arrived, shouldFeed drops every
     * other NAL unit.
     */
    private boolean awaitingKeyFrame;
    private boolean awaitingSps;

    /**
     * Constructor
     * @param codecType    codec type used for this stream
     * @param setupBuffers NAL units queued before playback
     * @param width        video stream width
     * @param height       video stream height
     * @param surfaceHolder     view to draw on
     * @param listener     player listener for callback
     */
    MediaCodecVideoDecoder(
            Nexustalk.CodecType codecType, List<ByteString> setupBuffers, int width, int height,
            VideoSurfaceHolder surfaceHolder, PlayerListener listener)
    {
        this.listener = listener;
        this.surfaceHolder = surfaceHolder;
        if (codecType != Nexustalk.CodecType.H264) {
            throw new InvalidParameterException("Invalid codec type");
        }

        try {
            // Failure to create an AVC decoder becomes an unchecked exception, so construction
            // never continues without a codec.
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            throw new RuntimeException("can't create media decoder");
        }

        useInputBufferApi = android.os.Build.VERSION.SDK_INT >= 21;

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                width, height);

        surface = this.surfaceHolder.getSurface();
        // surface may not be ready; if not, wait until it is
        while (surface == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // If the holder reports the surface gone, the constructor returns here, before the
            // codec is configured or any setup buffers are queued.
            if (!this.surfaceHolder.isSurfaceReady()) {
                return;
            }
            surface = this.surfaceHolder.getSurface();
        }

        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

        try {
            // The codec renders into the surface itself, so no output bytes are read back; the
            // rethrown exception below carries size, surface presence and format for diagnosis.
            codec.configure(format, surface, null, 0);
            codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            codec.start();
        } catch (IllegalStateException e) {
            throw new IllegalStateException(
                    "DebugInfo: " +
                    "width:" + width + "\t" +
                    "height:" + height + "\t" +
                    "surface:" + (surface != null) + "\t" +
                    "format:" + format
            );
        }

        awaitingKeyFrame = true;
        awaitingSps = true;

        // Setup NAL units pass through the same gating as live ones, so an SPS among them clears
        // awaitingSps before any live packet arrives.
        for (ByteString b : setupBuffers)
            queueInput(b, 0);
    }

    /**
     * Should feed nal units?
     * @param nal nal unit
     * @return true if we should drop it, false otherwise
     */
    private boolean shouldFeed(ByteString nal) {
        // Returns true to drop. SPS, PPS and key-frame NAL units always pass and clear their wait
        // flags. For a stream typed 1, 7, 1, 5, both type 1 units are dropped and feeding starts
        // at the SPS.
        int type = NalUtil.getNalType(nal);

        if (type == NalUtil.NAL_TYPE_SPS) {
            awaitingSps = false;
        } else if (type == NalUtil.NAL_TYPE_PPS) {
            // ignore
        } else if (type == NalUtil.NAL_TYPE_KEY) {
            awaitingKeyFrame = false;
        } else if (awaitingKeyFrame || awaitingSps) {
            return true;
        }

        return false;
    }

    /**
     * Queue nal unit to decoder
     * @param nal
     * @param arrivalTime
     */
    private void queueInput(ByteString nal, long arrivalTime) {

        if (shouldFeed(nal)) {
            new StringBuilder()
                .append("Discarding payload size ")
                .append(nal.size())
                .append(" type ")
                .append(NalUtil.getNalType(nal));

            return;
        }

        int flags = 0;
        // SPS and PPS are flagged as codec configuration data rather than frame data.
        if (NalUtil.isSpsOrPps(nal)) flags |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;

        // Waits up to one second for a free input buffer; if none frees up, the index is negative
        // and this NAL unit is dropped.
        int inputIdx = codec.dequeueInputBuffer(1000000);

        if (inputIdx >= 0) {
            ByteBuffer buffer;

            if (useInputBufferApi) {
                buffer = codec.getInputBuffer(inputIdx);
            } else {
                if (inputBuffers == null)
                    inputBuffers = codec.getInputBuffers();

                buffer = inputBuffers[inputIdx];
            }

            // Writing starts at position 0, start code first and then the NAL bytes, so the queued
            // length is the NAL size plus four.
            buffer.rewind();
            buffer.put(ANNEX_B_START_CODE);
            nal.copyTo(buffer);

            // The ms packet time becomes codec time in microseconds: 1500 ms is queued as
            // 1,500,000.
            codec.queueInputBuffer(inputIdx,
                    0,
                    nal.size() + 4,
                    arrivalTime * 1000,
                    flags);

            // use compareAndSet just in case timestamp has already been set
            timestamp.compareAndSet(0, arrivalTime);
        }
    }

    private void renderOutput(MediaCodec.BufferInfo info, int outIdx)
            throws InterruptedException
    {
        // Converts back to ms, so 1,500,000 microseconds gives 1500; this value is published in
        // timestamp and also given to renderFrame.
        long timestamp = info.presentationTimeUs / 1000;
        this.timestamp.set(timestamp);

        if (renderFrame(timestamp)) {
            // Passing true sends the frame to the configured surface; false below returns the
            // buffer without showing it.
            codec.releaseOutputBuffer(outIdx, true);

            Date date = new Date(timestamp);
            listener.onFrameRendered(date, realtime);

        } else {
            codec.releaseOutputBuffer(outIdx, false);
        }
    }

    private void drainOutput()  throws InterruptedException {

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        while(true) {
            // Waits at most 1000 microseconds per try, and keeps looping through frames and format
            // changes until the codec reports nothing ready.
            int outIdx = codec.dequeueOutputBuffer(info, 1000);

            if (outIdx >= 0) {
                renderOutput(info, outIdx);

            } else if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                outputFormat = codec.getOutputFormat();

                new StringBuilder()
                    .append("Output format changed: ")
                    .append(outputFormat);

                // The width and height read from the new output format are posted to the holder so
                // the view can lay out to them.
                int videoWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                int videoHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);

                surfaceHolder.setVideoSize(videoWidth, videoHeight);
            }

            // Other negative codes fall through, and the loop tries again.
            if (outIdx == MediaCodec.INFO_TRY_AGAIN_LATER)
                break;
        }
    }

    @Override
    public final void release() {
        super.release();
        if (surface != null)
            surface.release();
        // A codec in the wrong state throws at stop; that is ignored, and the codec is released and
        // the references are dropped regardless.
        try {
            codec.stop();

        } catch (IllegalStateException e) {
            // ignored
        } finally {
            codec.release();
            codec = null;
            listener = null;
        }
    }

    @Override
    protected final void processPacket(Packet packet)
            throws InterruptedException
    {
        // Queuing comes before draining, so output from earlier input is also rendered during this
        // call.
        queueInput(packet.payload, packet.timestampMs);
        drainOutput();
    }
}
