/*
 * Runs the events screens end to end. seed() stores one camera with two categories and five events
 * on standIn's server. Each test logs in and opens the list through EventsDriver. Assertions read
 * the lines shown, the drawer and what the server recorded. The driver reads only laid-out rows,
 * so the tall portrait qualifier means every asserted line must fit on that screen. The camera's
 * time zone is the JVM default, so the screen's day sections match what day() formats. Polls run
 * only when pollAfter moves the shared clock.
 */
package com.welrotia.android.event;

import static android.os.Looper.getMainLooper;
import static com.welrotia.android.event.EventsDriver.categoryRow;
import static com.welrotia.android.event.EventsDriver.clickRow;
import static com.welrotia.android.event.EventsDriver.current;
import static com.welrotia.android.event.EventsDriver.drawerList;
import static com.welrotia.android.event.EventsDriver.eventRows;
import static com.welrotia.android.event.EventsDriver.giveSurface;
import static com.welrotia.android.event.EventsDriver.idleUntil;
import static com.welrotia.android.event.EventsDriver.listOf;
import static com.welrotia.android.event.EventsDriver.openEvents;
import static com.welrotia.android.event.EventsDriver.pollAfter;
import static com.welrotia.android.event.EventsDriver.shown;
import static com.welrotia.android.event.EventsDriver.showsLines;
import static com.welrotia.android.event.EventsDriver.startAs;
import static com.welrotia.android.event.EventsDriver.text;
import static com.welrotia.android.event.EventsDriver.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrotia.android.MainActivity;
import com.welrotia.android.PlaybackFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.playback.ShadowSSLCertificateSocketFactory;
import com.welrotia.stubs.device.CameraStreamServer;
import com.welrotia.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * A camera's events, opened from its player as a user does, against the stand-in: the list with
 * its day sections, the 15-second poll, the clip thumbnails, the category filter, the category
 * editor and playing the camera at an event's time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp-port-mdpi")
public class EventsTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();
    private StubServer.Cam camera;
    private final double now = System.currentTimeMillis() / 1000.0;

    @Before
    public void seed() {
        // Runs polls left due on the shared clock before this test seeds anything.
        EventsDriver.POLL_CLOCK.triggerActions();
        // Clears the cuepoint helper held by DeviceDataCenter.getInstance(), so events from an
        // earlier test can't show here.
        DeviceDataCenter.getInstance().clearCuepointHelper();
        standIn.server.addAccount("ann@welrotia.test", "secret");
        // The list then shows a Today header, 104 Driveway at -60, 103 Loud noise at -90 (sound
        // without a category), 102 Porch at -120, the header of three days ago and 101 Driveway.
        // Radar 105 is dropped, and only 104 has a clip, of eight frames.
        camera = standIn.server.addCamera("ann@welrotia.test", "cam-front", "Front door")
                .set("timezone", TimeZone.getDefault().getID())
                .category(1, "Driveway", 0x336699, false, "region").category(2, "Porch", 0x993333, false, null)
                .cuepoint(101, "me2", now - 3 * 86400, 10, 1, null)
                .cuepoint(102, "me2", now - 120, 10, 2, null)
                .cuepoint(103, "ave1", now - 90, 5, 0, null)
                .cuepoint(104, "me2", now - 60, 10, 1, StubServer.clip(8))
                .cuepoint(105, "radar", now - 30, 10, 1, null);
    }

    private static String day(double time, String prefix) {
        // Formats weekday, month and day in the default zone and locale; a prefix replaces
        // everything before the comma, turning "Weekday, Month d" into "Today, Month d".
        String label = new SimpleDateFormat("EEEE, MMMM d").format(new Date((long) (time * 1000)));
        return "# " + (prefix == null ? label : prefix + label.substring(label.indexOf(',')));
    }

    @Test
    public void listShowsTheEventsNewestFirstUnderDaySections() {
        CuepointListFragment events = openEvents(startAs("ann@welrotia.test", "secret"), "Front door");

        showsLines(events, 6);
        assertEquals(Arrays.asList(day(now, "Today"), "Driveway", "Loud noise", "Porch",
                day(now - 3 * 86400, null), "Driveway"), shown(events));
        // The empty-state view stays hidden once events are listed.
        assertFalse(visible(events.getView(), android.R.id.empty));
    }

    @Test
    public void aNewEventAppearsAfterThePoll() {
        CuepointListFragment events = openEvents(startAs("ann@welrotia.test", "secret"), "Front door");
        showsLines(events, 6);

        synchronized (standIn.server) {
            // Five seconds before the real current time, in Porch, so the poll's window covers it.
            camera.cuepoint(106, "me2", System.currentTimeMillis() / 1000.0 - 5, 10, 2, null);
        }
        // Fourteen seconds falls short of the 15-second poll, so six lines remain; one more second
        // fires it and the new Porch event tops Today.
        pollAfter(14);
        assertEquals(6, shown(events).size());
        pollAfter(1);
        showsLines(events, 7);
        assertEquals(Arrays.asList(day(now, "Today"), "Porch", "Driveway"), shown(events).subList(0, 3));
    }

    @Test
    public void anEventWithAClipShowsItsFramesAsAnAnimation() {
        CuepointListFragment events = openEvents(startAs("ann@welrotia.test", "secret"), "Front door");
        showsLines(events, 6);

        // Row 0 is 104, the only event with a clip; its frames come after the row is drawn, hence
        // the wait.
        ImageView thumbnail = (ImageView) eventRows(events).get(0).findViewById(R.id.cuepointListItemThumbnail);
        idleUntil(() -> thumbnail.getDrawable() instanceof AnimationDrawable);
        assertEquals(8, ((AnimationDrawable) thumbnail.getDrawable()).getNumberOfFrames());
        // No clip on the stand-in: the placeholder stays.
        ImageView other = (ImageView) eventRows(events).get(1).findViewById(R.id.cuepointListItemThumbnail);
        assertEquals(R.drawable.camera_thumbnail, shadowOf(other.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hidingACategoryRemovesItsEventsAndIsRemembered() {
        MainActivity main = startAs("ann@welrotia.test", "secret");
        CuepointListFragment events = openEvents(main, "Front door");
        showsLines(events, 6);
        openDrawer(main, events);

        // Hiding Driveway takes 104 and 101, and with 101 goes the section of three days ago: 3
        // lines. Loud noise and Porch remain, 2 of the 3 categories in use.
        clickRow(drawerList(events), categoryRow(events, "Driveway"));
        showsLines(events, 3);
        assertEquals(Arrays.asList(day(now, "Today"), "Loud noise", "Porch"), shown(events));
        assertEquals("2 of 3 categories shown", main.getSupportActionBar().getSubtitle().toString());

        // The next visit to the list keeps the filter; "Show all" in the drawer clears it.
        main.onBackPressed();
        main.onBackPressed();
        CuepointListFragment again = openEvents(main, "Front door");
        showsLines(again, 3);
        openDrawer(main, again);
        // The Show all control sits in the drawer's first child.
        drawerList(again).getChildAt(0).findViewById(R.id.txt_show_all).performClick();
        showsLines(again, 6);

        // With every category hidden the list says so and offers to show all.
        for (String label : new String[] {"Driveway", "Loud noise", "Porch"}) {
            clickRow(drawerList(again), categoryRow(again, label));
        }
        showsLines(again, 0);
        assertTrue(visible(again.getView(), R.id.filtered_all_activity_view));
        again.getView().findViewById(R.id.show_all).performClick();
        showsLines(again, 6);
    }

    @Test
    public void aCameraWithoutEventsShowsTheEmptyState() {
        // This camera has no categories and no events: the empty text shows and the filter item is
        // absent from the menu.
        standIn.server.addCamera("ann@welrotia.test", "cam-back", "Backyard");
        MainActivity main = startAs("ann@welrotia.test", "secret");
        CuepointListFragment events = openEvents(main, "Backyard");

        idleUntil(() -> visible(events.getView(), android.R.id.empty));
        assertEquals("No events yet", text(events.getView(), android.R.id.empty));
        assertNull(shadowOf(main).getOptionsMenu().findItem(R.id.menu_filter));
    }

    @Test
    public void savingARenamedCategoryChangesItOnTheStandIn() {
        MainActivity main = startAs("ann@welrotia.test", "secret");
        CuepointListFragment events = openEvents(main, "Front door");
        showsLines(events, 6);
        openDrawer(main, events);

        categoryRow(events, "Porch").findViewById(R.id.btn_edit_category).performClick();
        // Robolectric records the started activity instead of starting it. The editor is built
        // here from the captured intent, and its result is handed back by hand below.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        EventsCategoryActivity editor = Robolectric.buildActivity(EventsCategoryActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.label)).setText("Front steps");
        editor.findViewById(R.id.color).performClick();
        GridView colours = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // Lets the colour dialog lay out its grid so child 1 exists to tap; that colour is what
        // the server must then hold.
        shadowOf(getMainLooper()).idle();
        colours.getChildAt(1).performClick();
        ((CheckBox) editor.findViewById(R.id.alerts)).setChecked(false);
        editor.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        idleUntil(() -> shown(events).contains("Front steps"));
        synchronized (standIn.server) {
            // categories is keyed by category id and read under the server's lock.
            assertEquals("Front steps", camera.categories.get(2).get("label"));
            // The mask drops the alpha byte, leaving the RGB value the server holds.
            assertEquals(editor.getResources().getColor(R.color.dc_activity_category_green_color) & 0xffffff,
                    camera.categories.get(2).get("color"));
            assertEquals(true, camera.categories.get(2).get("hidden"));
        }
    }

    @Test
    @Config(shadows = ShadowSSLCertificateSocketFactory.class)
    public void tappingAnEventPlaysTheCameraAtItsTime() throws Exception {
        // A stream server on loopback for this test alone, stopped in finally even when an
        // assertion fails.
        CameraStreamServer stream = CameraStreamServer.start("127.0.0.1");
        try {
            MainActivity main = startAs("ann@welrotia.test", "secret");
            CuepointListFragment events = openEvents(main, "Front door");
            showsLines(events, 6);

            // Event row 2 is 102, Porch at -120; its parent wrapper is clicked, because clickRow
            // needs a direct child of the list.
            View porch = eventRows(events).get(2);
            assertEquals("Porch", text(porch, R.id.cuepointListItemSecondary));
            clickRow(listOf(events), (View) porch.getParent());
            main.getSupportFragmentManager().executePendingTransactions();

            PlaybackFragment player = (PlaybackFragment) current(main);
            giveSurface(player);
            // Waits for a start request that carries a time; with now at 1000.7, the expected
            // value is 880.7 cut to 880.
            idleUntil(() -> !stream.starts.isEmpty() && stream.starts.get(stream.starts.size() - 1).hasStartTime());
            // The player asks for the event's start in whole seconds.
            assertEquals((long) (now - 120), (long) stream.starts.get(stream.starts.size() - 1).getStartTime());
        } finally {
            stream.stop();
        }
    }

    private static void openDrawer(MainActivity main, CuepointListFragment events) {
        // Selects the filter menu item on the fragment directly, which opens the drawer; on a
        // camera without events the item is absent.
        events.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.menu_filter));
    }
}
