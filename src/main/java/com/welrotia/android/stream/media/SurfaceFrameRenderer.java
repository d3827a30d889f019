package com.welrotia.android.stream.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Frame renderer for the software decoder: keeps the last decoded frame as a bitmap and draws it
 * stretched over its view, through the zoom matrix.
 */
public final class SurfaceFrameRenderer implements FrameRenderer {
    private final FrameView view;
    private Bitmap frame;
    private Matrix matrix = new Matrix();
    final Rect viewRect = new Rect();
    private final Rect frameRect = new Rect();

    SurfaceFrameRenderer(Context context, int backgroundColor) {
        view = new FrameView(context, this);
        view.setBackgroundColor(backgroundColor);
    }

    public final View getView() {
        return view;
    }

    /**
     * Copies one decoded frame; format is a PixelFormat, RGBA_8888 (1) or RGB_565 (4).
     */
    final synchronized void pushFrame(int width, int height, int format, ByteBuffer pixels) {
        Bitmap.Config config = format == PixelFormat.RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height || frame.getConfig() != config) {
            frame = Bitmap.createBitmap(width, height, config);
            frameRect.set(0, 0, width, height);
        }
        pixels.rewind();
        frame.copyPixelsFromBuffer(pixels);
        view.postInvalidate();
    }

    @Override
    public final synchronized void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        view.postInvalidate();
    }

    @Override
    public final void redraw() {
        view.postInvalidate();
    }

    @Override
    public final Rect getViewRect() {
        view.getDrawingRect(viewRect);
        return viewRect;
    }

    @Override
    public final Rect getFrameRect() {
        return frameRect;
    }

    @Override
    public final synchronized void drawBitmap(Bitmap bitmap) {
        if (frame != null) {
            new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
    }

    final synchronized void draw(Canvas canvas) {
        if (frame != null) {
            canvas.save();
            canvas.concat(matrix);
            canvas.drawBitmap(frame, null, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
            canvas.restore();
        }
    }

    static final class FrameView extends View {
        final SurfaceFrameRenderer owner;

        FrameView(Context context, SurfaceFrameRenderer owner) {
            super(context);
            this.owner = owner;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            owner.draw(canvas);
        }
    }
}
