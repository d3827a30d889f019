/*
 * Shared helpers for the playback tests. startAs logs a seeded account in and builds MainActivity.
 * open waits until the camera's row exists, taps it, then hands the new PlaybackFragment a
 * SurfaceTexture. Robolectric never supplies one itself, and the player needs it to start
 * decoding. idleUntil keeps the main looper's clock moving in step with real time, so the app's
 * timers fire while the tests wait on sockets.
 */
package com.welrotia.android.playback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotia.android.MainActivity;
import com.welrotia.android.PlaybackFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.stream.view.CameraStreamView;

import org.robolectric.Robolectric;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app in the playback tests: logs a seeded account in, opens a camera from its list
 * as a user does, and stands in for the host's compositor by giving the video view its surface.
 */
final class PlaybackDriver {
    private PlaybackDriver() {
    }

    /**
     * Runs the main looper, waiting on it for what the stand-ins send over real sockets, until
     * done() holds (20 s at most). The app's timers run on the looper's clock, not here.
     */
    static void idleUntil(BooleanSupplier done) {
        long start = System.nanoTime();
        long last = start;
        // The limit is 20_000_000_000 ns, which is 20 s of real time.
        while (!done.getAsBoolean() && System.nanoTime() - start < 20_000_000_000L) {
            ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(50);
            // The looper's clock follows the real one, so the app's timers keep their pace.
            long now = System.nanoTime();
            // For example, a poll that returned after 50 ms moves the clock by 50 ms, so a 100 ms
            // app timer fires after about two rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
        }
        // done() is asked again so a condition met on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static MainActivity startAs(String email, String password) {
        // Only logs in: the account must already exist on the server, as each test's setup
        // ensures.
        ApiStandIn.logIn(email, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the camera's row in the shown list and gives the player its surface. */
    static PlaybackFragment open(MainActivity main, String name) {
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // A one-element array carries the found row out of the lambda.
        View[] row = {null};
        idleUntil(() -> (row[0] = row(list, name)) != null);
        row[0].performClick();
        // Runs the fragment transaction the click queued, so player() can find the new fragment
        // right away.
        main.getSupportFragmentManager().executePendingTransactions();
        PlaybackFragment player = player(main);
        giveSurface(player);
        return player;
    }

    /** Opens Featured cameras from the side menu. */
    static void showFeatured(MainActivity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The drawer slide must finish before the item click, and the closing slide after it.
        frames(main);
        // Position 1 is the entry CameraListsTest checks as Featured cameras.
        shadowOf((ListView) main.findViewById(R.id.side_menu)).performItemClick(1);
        frames(main);
    }

    /** Draws a second of frames, which runs the drawer's slide (it advances in computeScroll). */
    private static void frames(MainActivity main) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(17));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Shows the events from the player's footer, picks the first and comes back to the player. */
    static PlaybackFragment playFirstEvent(MainActivity main, PlaybackFragment player) {
        player.getView().findViewById(R.id.eventsPanel).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        StickyListHeadersListView events = (StickyListHeadersListView) main.findViewById(android.R.id.list);
        ListView list = events.getWrappedList();
        // The wait needs more than one item because position 1 is the one clicked.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        main.getSupportFragmentManager().executePendingTransactions();
        // The transaction brings back a new player, and that player needs its own surface.
        PlaybackFragment back = player(main);
        giveSurface(back);
        return back;
    }

    static PlaybackFragment player(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("current_fragment");
        // Fails the test if the fragment tagged current_fragment is not a player.
        assertTrue("the player is not shown", fragment instanceof PlaybackFragment);
        return (PlaybackFragment) fragment;
    }

    /** What the compositor does on a device once the texture view is on screen. */
    static void giveSurface(PlaybackFragment player) {
        CameraStreamView video = (CameraStreamView) player.getView().findViewById(R.id.video_view);
        TextureView texture = (TextureView) video.getPlayer().getView();
        SurfaceTexture surface = new SurfaceTexture(0);
        // setSurfaceTexture does not call the listener, so the availability callback is made
        // directly below with a 360×640 size.
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 360, 640);
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.cameraListItemPrimary);
            // Rows without a title view are skipped. A null result makes open's idleUntil keep
            // waiting.
            if (title != null && title.getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    static String text(PlaybackFragment player, int id) {
        return ((TextView) player.getView().findViewById(id)).getText().toString();
    }

    static boolean shown(PlaybackFragment player, int id) {
        // Checks only this view's own visibility, unlike isShown(), which also checks the parents.
        return player.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }
}
