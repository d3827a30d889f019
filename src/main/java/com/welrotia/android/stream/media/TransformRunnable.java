/*
 * Posted by setMatrix to the texture view, it sets the given matrix as that view's transform on
 * the view's thread.
 */
package com.welrotia.android.stream.media;

import android.graphics.Matrix;

final class TransformRunnable implements Runnable {
    final Matrix matrix;
    final VideoSurfaceHolder owner;

    TransformRunnable(VideoSurfaceHolder owner, Matrix matrix) {
        this.owner = owner;
        this.matrix = matrix;
    }

    @Override
    public final void run() {
        owner.textureView.setTransform(matrix);
    }
}
