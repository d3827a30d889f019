/*
 * Static helpers for EventsTest and CuepointPipelineTest. idleUntil and showsLines wait by
 * spinning the main looper, which runs posted UI work and picks up replies other threads post to
 * it. The view helpers read only the rows a list has laid out, so only rows on screen count.
 * PollSchedulers swaps rx's new-thread scheduler for a TestScheduler, so nothing on it runs until
 * pollAfter moves the clock. That clock is static and never reset, so each test calls
 * triggerActions first. The static block stops the class from loading when the swap is missing.
 */
package com.welrotia.android.event;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaDefaultSchedulers;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * Drives the events screens in the tests of this package: logs a seeded account in, opens a
 * camera from My cameras and its events from the player, as a user does. The 15-second poll runs
 * on the new-thread scheduler, which here is a scheduler whose clock the tests move.
 */
final class EventsDriver {
    static final TestScheduler POLL_CLOCK = PollSchedulers.CLOCK;

    /**
     * rx's schedulers in every test (surefire names this class in rxjava's plugin property): the
     * new-thread one, which the poll runs on, is the poll clock.
     */
    public static final class PollSchedulers extends RxJavaDefaultSchedulers {
        /**
         * One clock for the whole JVM, starting at zero; its time moves only through
         * advanceTimeBy.
         */
        static final TestScheduler CLOCK = new TestScheduler();

        @Override
        public rx.Scheduler getComputationScheduler() {
            return null;
        }

        @Override
        public rx.Scheduler getIOScheduler() {
            return null;
        }

        @Override
        public rx.Scheduler getNewThreadScheduler() {
            // Everything subscribed on Schedulers.newThread() lands here and runs on the calling
            // thread inside advanceTimeBy or triggerActions.
            return CLOCK;
        }
    }

    static {
        // Runs when EventsDriver is first loaded. Without the plugin, newThread() is rx's own
        // scheduler and pollAfter would move a clock no poll runs on, so it fails at once.
        assertSame("the poll clock is rx's new-thread scheduler", POLL_CLOCK, Schedulers.newThread());
    }

    private EventsDriver() {
    }

    /** Runs the main looper, waiting on it for the stand-in's replies, until done() holds (20 s at most). */
    static void idleUntil(BooleanSupplier done) {
        assertTrue("timed out", waitFor(done));
    }

    private static boolean waitFor(BooleanSupplier done) {
        // The deadline uses nanoTime, which changes to the wall clock can't shift.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more, so a condition that became true on the last pass counts even at the
        // deadline.
        return done.getAsBoolean();
    }

    /** Moves the poll clock on by the given seconds, running the polls that fall due. */
    static void pollAfter(long seconds) {
        // Runs every action due up to the new time, in time order; zero runs only what is already
        // due, and the clock carries its time into the next test.
        POLL_CLOCK.advanceTimeBy(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    static MainActivity startAs(String email, String password) {
        // Logging in first lets MainActivity start signed in; setup() takes it through create,
        // start, resume and visible.
        ApiStandIn.logIn(email, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the camera's row in My cameras, then the player's events button. */
    static CuepointListFragment openEvents(MainActivity main, String name) {
        ListView list = (ListView) main.findViewById(android.R.id.list);
        View[] row = {null};
        // My cameras fills only once the camera list arrives, so the row is looked up again on
        // every pass until it exists.
        idleUntil(() -> (row[0] = cameraRow(list, name)) != null);
        row[0].performClick();
        // Applies the fragment switch now, so current() returns the player and not My cameras.
        main.getSupportFragmentManager().executePendingTransactions();
        PlaybackFragment player = (PlaybackFragment) current(main);
        player.getView().findViewById(R.id.eventsPanel).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return (CuepointListFragment) current(main);
    }

    static Fragment current(MainActivity main) {
        // The casts in openEvents fail when the fragment under this tag is not the screen
        // expected.
        return main.getSupportFragmentManager().findFragmentByTag("current_fragment");
    }

    private static View cameraRow(ListView list, String name) {
        // Only attached children are searched; null keeps idleUntil waiting.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.cameraListItemPrimary);
            if (title != null && title.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * What the events list shows, top to bottom: "# day" for a section header, then "label" for
     * each event row.
     */
    static List<String> shown(CuepointListFragment events) {
        // Lets posted list updates run before the rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = listOf(events);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!(list.getChildAt(i) instanceof WrapperView)) {
                continue; // the cloud-recording banner's header row
            }
            WrapperView wrapper = (WrapperView) list.getChildAt(i);
            // A header line comes before its row's text, so a section's first event yields two
            // lines.
            if (wrapper.hasHeader()) {
                out.add("# " + ((TextView) wrapper.getHeader().findViewById(R.id.text)).getText());
            }
            out.add(text(wrapper.getItem(), R.id.cuepointListItemSecondary));
        }
        return out;
    }

    /** Waits until the events list shows the given number of lines. */
    static void showsLines(CuepointListFragment events, int lines) {
        // The wait's result is ignored; on a timeout the assert names what was shown instead of a
        // bare failure.
        waitFor(() -> shown(events).size() == lines);
        assertEquals(shown(events).toString(), lines, shown(events).size());
    }

    /** The events list as the ListView that holds the rows. */
    static ListView listOf(CuepointListFragment events) {
        // getWrappedList gives the inner ListView, whose children are the WrapperViews that
        // shown() and eventRows() unwrap.
        return ((StickyListHeadersListView) events.getView().findViewById(android.R.id.list)).getWrappedList();
    }

    /** What the compositor does on a device once the player's video view is on screen. */
    static void giveSurface(PlaybackFragment player) {
        CameraStreamView video = (CameraStreamView) player.getView().findViewById(R.id.video_view);
        TextureView texture = (TextureView) video.getPlayer().getView();
        // A texture with name 0; the listener is called by hand with a 360 by 640 size.
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 360, 640);
    }

    /** The row views of the events list, in order. */
    static List<View> eventRows(CuepointListFragment events) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = listOf(events);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the row inside each wrapper is kept, so indexes count events and skip headers
            // and the banner.
            if (list.getChildAt(i) instanceof WrapperView) {
                out.add(((WrapperView) list.getChildAt(i)).getItem());
            }
        }
        return out;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The filter drawer's list of categories. */
    static ListView drawerList(CuepointListFragment events) {
        return ((StickyListHeadersListView) events.getView().findViewById(R.id.activity_category_list)).getWrappedList();
    }

    /** The drawer row of the category with the given label. */
    static View categoryRow(CuepointListFragment events, String label) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = drawerList(events);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Drawer rows come wrapped or plain; the label is read from the inner item, but the
            // outer child is returned because clickRow needs a direct child of the list.
            View item = child instanceof WrapperView ? ((WrapperView) child).getItem() : child;
            TextView name = (TextView) item.findViewById(R.id.category_name);
            if (name != null && name.getText().toString().equals(label)) {
                return child;
            }
        }
        return null;
    }

    static void clickRow(ListView list, View row) {
        int position = list.getPositionForView(row);
        // performItemClick reaches the list's item click listener as a tap would, with the
        // position and id the adapter gives that view.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static boolean visible(View root, int id) {
        View v = root.findViewById(id);
        // A view that isn't found counts as not visible.
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
