/*
 * Each hasSettled call has the renderer draw into one of two 64x64 bitmaps, chosen by the parity
 * of frameIndex. It then sums the green-channel differences between the two bitmaps. frameIndex
 * advances only when that sum is nonzero, so the same bitmap is redrawn until a change appears.
 * reset() restarts the count.
 */
package com.welrotia.android;

import android.graphics.Bitmap;

import com.welrotia.android.stream.media.FrameRenderer;

/**
 * Compares successive frames drawn by a FrameRenderer and reports when they differ strongly.
 */
public class FrameChangeDetector {

    static final String TAG = FrameChangeDetector.class.getSimpleName();

    FrameRenderer source;
    Bitmap frameA;
    Bitmap frameB;
    /**
     * Counts calls that saw a nonzero difference. Its parity picks the bitmap for the next draw.
     */
    int frameIndex;

    public FrameChangeDetector(FrameRenderer source) {
        this.source = source;
        frameA = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frameB = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    }

    public final void reset() {
        frameIndex = 0;
    }

    /**
     * Walk-through: at frameIndex 0 the frame goes into frameA and is compared with frameB's older
     * content. If they differ, frameIndex becomes 1 and the next frame goes into frameB.
     */
    public final boolean hasSettled() {
        if (frameIndex % 2 == 0) {
            source.drawBitmap(frameA);
        } else {
            source.drawBitmap(frameB);
        }

        double delta = totalDifference(frameA, frameB);

        if (delta > 0) {
            frameIndex++;
        }

        // true once the difference exceeds the threshold after more than two changed frames
        if ((delta > 122880) && (frameIndex > 2)) {
            return true;
        }
        return false;
    }

    private static long totalDifference(Bitmap imgA, Bitmap imgB) {
        long total = 0;

        // Uses the smaller size of the two. Both bitmaps are 64x64 here, so 4096 pixels are
        // compared and the largest possible sum is 4096*255 = 1044480.
        int width = Math.min(imgA.getWidth(), imgB.getWidth());
        int height = Math.min(imgA.getHeight(), imgB.getHeight());

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                total += pixelDifference(x, y, imgA, imgB);
            }
        }

        return total;
    }

    // difference of the green channel
    private static int pixelDifference(int x, int y, Bitmap imgA, Bitmap imgB) {
        // Shifting by 8 and masking with 0xff takes bits 8 to 15 of the ARGB int. For example,
        // 0xFF123456 gives 0x34.
        return Math.abs(((imgA.getPixel(x, y) >> 8) & 0xff) - ((imgB.getPixel(x, y) >> 8) & 0xff));
    }

}
