/*
 * Posted by setVideoSize, it stores the video size on the view's thread, resets videoBounds to 0,0
 * by width,height, and requests a new layout.
 */
package com.welrotia.android.stream.media;

final class VideoSizeRunnable implements Runnable {
    final int width;
    final int height;
    final VideoSurfaceHolder owner;

    VideoSizeRunnable(VideoSurfaceHolder owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        owner.videoWidth = this.width;
        owner.videoHeight = this.height;
        owner.videoBounds.set(0, 0, owner.videoWidth, owner.videoHeight);
        owner.textureView.requestLayout();
    }
}
