/*
 * Helpers the main-screen tests share for driving Robolectric's paused main looper. idleUntil lets
 * work arriving from other threads run until a condition holds. follow turns an activity's last
 * started intent into a live activity. frames draws the window so that scroll-driven animation
 * moves forward. imageRes and text read what views show. Every method works on the main looper and
 * needs an activity already built with Robolectric.
 */
package com.welrotia.android.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.function.BooleanSupplier;

/**
 * Drives the app in the tests of this package: waits for stand-in replies on the main looper,
 * follows started activities and logs a seeded account in.
 */
final class AppDriver {
    private AppDriver() {
    }

    /** Runs the main looper, waiting on it for replies from the stand-in, until done() holds (10 s at most). */
    static void idleUntil(BooleanSupplier done) {
        // The deadline is real time: 10_000_000_000 ns is 10 s. The looper's own clock never
        // advances in this loop, so only messages already due run, never delayed ones.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(50);
            shadowOf(getMainLooper()).idle();
        }
        // done() is asked once more after the loop, so a condition that came true on the final
        // round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the activity that `from` started last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Taking the intent removes it from the started queue, so a second call sees the activity
        // started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", next != null && next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Draws a second of frames, which runs the drawer's slide (it advances in computeScroll). */
    static void frames(Activity activity) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        // 60 rounds of 17 ms give 1020 ms of looper time, and each round is followed by a draw
        // onto a 1×1 bitmap.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The resource the image view shows, 0 for a drawable not made from a resource. */
    static int imageRes(android.view.View image) {
        android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) image).getDrawable();
        // Only a missing drawable yields 0 here; otherwise the value is whatever the drawable's
        // shadow recorded.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
