/*
 * Adds an H.264 decoder to Robolectric's MediaCodec and records the number carried in each coded
 * slice. Before each test, install() clears the shared frames list and registers the codec. The
 * codec copies every input unit to the output unchanged. Tests then read frames to check which
 * video frames reached the decoder and in what order. The tests remove the codec again with
 * ShadowMediaCodec.clearCodecs() after each run.
 */
package com.welrotia.android.playback;

import android.media.MediaFormat;

import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host-side driver for the H.264 decoder the host lacks: passes each unit through as a frame, as
 * Robolectric's default codec does, and notes the number the camera stream stand-in writes into
 * each slice (bytes 1 to 4 after the start code).
 */
final class HostVideoDecoder {
    /**
     * The list is static, so it persists across tests and install() must clear it.
     * CopyOnWriteArrayList allows polling tests to read the list while codec work appends to it.
     */
    static final List<Integer> frames = new CopyOnWriteArrayList<>();

    private HostVideoDecoder() {
    }

    static void install() {
        frames.clear();
        // Both buffer sizes are 4096 bytes, so any unit has to fit within that.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> {
                    // A duplicate is read with absolute indexes, so in keeps its position and
                    // out.put(in) still copies the whole unit.
                    ByteBuffer unit = in.duplicate();
                    // After a 4-byte start code, byte 4 is the NAL header, and its low 5 bits give
                    // the unit type. Units of 8 bytes or fewer count as type 0 and are only passed
                    // through.
                    int type = unit.remaining() > 8 ? unit.get(unit.position() + 4) & 0x1F : 0;
                    // Types 1 and 5 are coded slices; parameter sets and other units are not
                    // counted.
                    if (type == 1 || type == 5) {
                        // Reads bytes 5 to 8 as a big-endian int. The size check above ensures
                        // they exist: 9 bytes at least.
                        frames.add(unit.getInt(unit.position() + 5));
                    }
                    out.put(in);
                }));
    }
}
