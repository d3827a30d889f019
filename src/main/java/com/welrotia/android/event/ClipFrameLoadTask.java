package com.welrotia.android.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welrotia.android.WelrotiaApplication;
import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.imagecache.RecyclableBitmapDrawable;
import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.stream.media.H264FrameDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes clip bytes off the UI thread, then caches and shows the frames on the UI thread.
 */
final class ClipFrameLoadTask extends AsyncTask<byte[], Void, BitmapDrawable[]> {
    final String clipKey;

    final ImageView imageView;

    final Cuepoint cuepoint;

    ClipFrameLoadTask(String clipKey, Cuepoint cuepoint, ImageView imageView) {
        this.clipKey = clipKey;
        this.cuepoint = cuepoint;
        this.imageView = imageView;
    }

    @Override
    protected BitmapDrawable[] doInBackground(byte[]... params) {
        return decodeFrames(params);
    }

    @Override
    protected void onPostExecute(BitmapDrawable[] result) {
        showFrames(result);
    }

    /**
     * Helper method to do the actual work of decoding the frames.
     *
     * @param frames
     *            a vararg of the byte arrays to decode.
     * @return the decoded frames if there were any, otherwise an empty array.
     */
    private static BitmapDrawable[] decodeFrames(byte[]... frames) {
        // Frames from all the byte arrays are joined in order. No input, or clips with no frames,
        // give an empty array.
        List<BitmapDrawable> decodedFrames = new ArrayList<BitmapDrawable>();
        for (byte[] clip : frames) {
            List<Bitmap> frameBitmaps = H264FrameDecoder.decodeFrames(clip);
            List<Drawable> decodedDrawables = new ArrayList<Drawable>();

            // Uses the application context so the background work holds no activity.
            Context context = WelrotiaApplication.getInstance().getApplicationContext();
            for (Bitmap bitmap : frameBitmaps) {
                decodedDrawables.add(RecyclableBitmapDrawable.create(context.getResources(), bitmap));
            }

            for (Drawable drawable : decodedDrawables) {
                if (drawable instanceof BitmapDrawable) {
                    decodedFrames.add((BitmapDrawable) drawable);
                }
            }
        }
        return decodedFrames.toArray(new BitmapDrawable[decodedFrames.size()]);
    }

    /**
     * Helper method to do the UI aspect of showing the decoded frames. Caches the frames unless the clip is
     * already cached, in which case they are recycled. Then, if the image view is still tagged with this
     * cuepoint, fades the cached clip in as an animation.
     *
     * @param frames
     *            the decoded frames to display and cache if possible.
     */
    private void showFrames(BitmapDrawable[] frames) {
        // Cache the decoded frames so we can reuse them
        DrawableCache.initCache();
        // If another load cached this clip first, the cached copy wins. These frames are recycled,
        // and the cached ones are shown below.
        if (!DrawableCache.containsKey(clipKey)) {
            DrawableCache.initCache().putDrawables(clipKey, frames);
        } else {
            DrawableCache.recycleAll(frames);
        }
        // Skipped if the view was rebound to another cuepoint while decoding.
        if (cuepoint.equals(imageView.getTag())) {
            DrawableCache.initCache();
            Drawable[] cachedClip = DrawableCache.getDrawables(clipKey);
            if (cachedClip == null) {
                // The clip could not be read back from the cache, so evict it.
                DrawableCache.initCache().evict(clipKey);
            } else {
                // Set the frames as an animation
                final AnimationDrawable animation = new AnimationDrawable();
                for (Drawable frame : cachedClip) {
                    animation.addFrame(frame, 250);
                }
                animation.setOneShot(false);

                // Fade from the current drawable into the animation
                final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                        imageView.getDrawable() == null ? new ColorDrawable(Color.TRANSPARENT)
                                : imageView.getDrawable(), animation });
                final Runnable startAnimation = new AnimationStartRunnable(this, animation);

                // Replacing the tag means a later task for this cuepoint no longer matches, so it
                // won't restart the fade.
                imageView.setTag(startAnimation);
                // Both use 200 ms, so the animation replaces the transition just as the fade ends.
                CuepointListFragment.handler.postDelayed(startAnimation, 200);
                imageView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(200);
            }
        }
    }
}
