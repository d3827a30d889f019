/*
 * Decodes H.264 in software for a FrameStream. Each NAL unit is copied behind the Annex B start
 * code into a reusable direct buffer and passed to an H264Decoder. When the decoder reports a
 * frame ready, the frame is decoded into a second direct buffer and pushed to the sink if
 * renderFrame allows. Setup NAL units are fed first with time 0.
 */
package com.welrotia.android.stream.media;

import android.util.Log;

import com.welrotia.android.stream.util.CpuFeatures;
import com.welrotia.oculus.nexustalk.Nexustalk;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.Date;
import java.util.List;

public class SoftwareVideoDecoder extends FrameStream {
    private ByteBuffer outputBuffer;
    private ByteBuffer inputBuffer;

    private H264Decoder decoder;
    private SurfaceFrameRenderer sink;
    private int threadCount;
    private boolean sawKeyFrame;

    private static final String TAG = SoftwareVideoDecoder.class.getSimpleName();
    private PlayerListener listener;

    SoftwareVideoDecoder(
            Nexustalk.CodecType codecType, List<ByteString> setupBuffers, SurfaceFrameRenderer sink,
            PlayerListener listener)
    {
        outputBuffer = null;
        inputBuffer = ByteBuffer.allocateDirect(2 * 1024);
        // Two decoder threads with NEON, one otherwise; the count also picks the format code sent
        // with each frame.
        threadCount = CpuFeatures.hasNeonFeatures() ? 2 : 1;
        this.listener = listener;
        this.sink = sink;
        this.sawKeyFrame = false;

        if (codecType != Nexustalk.CodecType.H264) {
            throw new InvalidParameterException("Invalid codec type");
        }

        decoder = new H264Decoder(threadCount);

        for (ByteString b : setupBuffers)
            queueInput(b, 0);
    }

    private ByteBuffer ensureInputCapacity(int needed) {
        if (needed > inputBuffer.capacity()) {
            inputBuffer = ByteBuffer.allocateDirect(needed);
        }
        inputBuffer.rewind();
        return inputBuffer;
    }

    private void queueInput(ByteString nal, long timestamp) {
        // sawKeyFrame is set by the first SPS or PPS; NAL units before that, key frames included,
        // are dropped.
        if (NalUtil.isSpsOrPps(nal))
            sawKeyFrame = true;

        if (!sawKeyFrame)
            return;

        // A 3000-byte NAL unit needs 3004 bytes, more than the initial 2 KiB, so a larger buffer
        // replaces it and is kept for later units.
        ByteBuffer buf = ensureInputCapacity(nal.size() + 4);

        buf.put(ANNEX_B_START_CODE);
        nal.copyTo(buf);

        decoder.consumeNalUnitsFromDirectBuffer(
                buf, nal.size() + 4,
                timestamp);
    }

    @Override
    protected final void processPacket(Packet packet) throws InterruptedException {
        queueInput(packet.payload, packet.timestampMs);

        if (decoder.isFrameReady()) {
            ensureOutputCapacity(decoder.getOutputByteSize());
            // Returns the frame time; a negative value is logged, but the frame still goes on to
            // renderFrame.
            long timestamp = decoder.decodeFrameToDirectBuffer(outputBuffer);

            if (timestamp < 0) {
                Log.e(TAG, "Failed to get timestamp for frame");
            }

            Date date = new Date(timestamp);
            // pixel format code passed to the renderer
            int format = (threadCount == 2) ? 1 : 4;

            // The sink gets the same outputBuffer every frame, so the next decode overwrites it.
            if (renderFrame(timestamp)) {
                sink.pushFrame(decoder.getWidth(), decoder.getHeight(), format, outputBuffer);
                listener.onFrameRendered(date, realtime);
            }
        }
    }

    private void ensureOutputCapacity(int byteSize) {
        if (outputBuffer == null || byteSize > outputBuffer.capacity()) {
            outputBuffer = ByteBuffer.allocateDirect(byteSize);
        }
        outputBuffer.rewind();
    }
}
