package com.welrotia.android.stream.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * The view a Player draws its decoded frames into. ZoomController transforms it, and
 * FrameChangeDetector samples it.
 */
public interface FrameRenderer {
    void setMatrix(Matrix matrix);

    void redraw();

    /**
     * The view's drawing rect. Implementations may reuse one instance.
     */
    Rect getViewRect();

    /**
     * The decoded video size, empty until the first frame size is known.
     */
    Rect getFrameRect();

    /**
     * Draws the current frame scaled into the given bitmap.
     */
    void drawBitmap(Bitmap bitmap);
}
