/*
 * Posted by ClipFrameLoadTask after the fade-in, it replaces the image view's transition drawable
 * with the bare frame animation and starts it looping.
 */
package com.welrotia.android.event;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartRunnable implements Runnable {
    final ClipFrameLoadTask owner;
    final AnimationDrawable animation;

    AnimationStartRunnable(final ClipFrameLoadTask owner, final AnimationDrawable animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void run() {
        owner.imageView.setImageDrawable(animation);
        animation.start();
    }
}
