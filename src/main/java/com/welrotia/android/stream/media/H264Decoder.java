package com.welrotia.android.stream.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 decoding to pixels for devices without a usable video surface: a MediaCodec decoder in
 * buffer mode, its YUV 4:2:0 output converted to RGBA_8888 (two decoder threads) or RGB_565
 * (one).
 */
final class H264Decoder {
    private final int bytesPerPixel;
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int outputIndex = -1;
    private int width = 640;
    private int height = 480;
    private int stride = width;
    private int sliceHeight = height;
    private boolean planar;
    boolean ended;

    H264Decoder(int threads) {
        bytesPerPixel = threads == 2 ? 4 : 2;
        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            throw new RuntimeException("can't create media decoder");
        }
        codec.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height), null, null, 0);
        codec.start();
    }

    /**
     * Queues one Annex-B NAL unit of the given length from the start of buffer.
     */
    final void consumeNalUnitsFromDirectBuffer(ByteBuffer buffer, int length, long timestamp) {
        int index = codec.dequeueInputBuffer(100000);
        if (index >= 0) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            ByteBuffer nal = buffer.duplicate();
            nal.position(0);
            nal.limit(length);
            input.put(nal);
            int type = buffer.get(4) & 0x1F;
            int flags = (type == NalUtil.NAL_TYPE_SPS || type == NalUtil.NAL_TYPE_PPS) ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0;
            codec.queueInputBuffer(index, 0, length, timestamp * 1000, flags);
        }
    }

    /**
     * Queues the end of the stream, so the frames still inside the codec come out.
     */
    final void finish() {
        int index = codec.dequeueInputBuffer(100000);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    final boolean isFrameReady() {
        while (outputIndex < 0 && !ended) {
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                width = format.getInteger(MediaFormat.KEY_WIDTH);
                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                stride = format.containsKey(MediaFormat.KEY_STRIDE) ? format.getInteger(MediaFormat.KEY_STRIDE) : width;
                sliceHeight = format.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : height;
                planar = format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                        && format.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            } else if (index >= 0) {
                ended = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || info.size == 0) {
                    codec.releaseOutputBuffer(index, false);
                } else {
                    outputIndex = index;
                }
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
        }
        return outputIndex >= 0;
    }

    final int getOutputByteSize() {
        return width * height * bytesPerPixel;
    }

    /**
     * Converts the ready frame into out and returns its time in ms.
     */
    final long decodeFrameToDirectBuffer(ByteBuffer out) {
        ByteBuffer yuv = codec.getOutputBuffer(outputIndex);
        int base = info.offset;
        int end = info.offset + info.size;
        int chroma = base + stride * sliceHeight;
        out.rewind();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = sample(yuv, base + y * stride + x, end);
                int u;
                int v;
                if (planar) {
                    int quarter = (stride / 2) * (sliceHeight / 2);
                    int c = chroma + (y / 2) * (stride / 2) + x / 2;
                    u = sample(yuv, c, end);
                    v = sample(yuv, c + quarter, end);
                } else {
                    int c = chroma + (y / 2) * stride + (x & ~1);
                    u = sample(yuv, c, end);
                    v = sample(yuv, c + 1, end);
                }
                putPixel(out, lum, u - 128, v - 128);
            }
        }
        codec.releaseOutputBuffer(outputIndex, false);
        outputIndex = -1;
        return info.presentationTimeUs / 1000;
    }

    private static int sample(ByteBuffer buffer, int index, int end) {
        // A buffer shorter than the frame reads as black beyond its end.
        return index < end && index < buffer.limit() ? buffer.get(index) & 0xFF : 0;
    }

    private void putPixel(ByteBuffer out, int lum, int u, int v) {
        int c = Math.max(lum - 16, 0) * 298;
        int r = clamp((c + 409 * v + 128) >> 8);
        int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
        int b = clamp((c + 516 * u + 128) >> 8);
        if (bytesPerPixel == 4) {
            out.put((byte) r).put((byte) g).put((byte) b).put((byte) 0xFF);
        } else {
            int rgb = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
            out.put((byte) rgb).put((byte) (rgb >> 8));
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    final int getWidth() {
        return width;
    }

    final int getHeight() {
        return height;
    }

    final void release() {
        codec.stop();
        codec.release();
    }
}
