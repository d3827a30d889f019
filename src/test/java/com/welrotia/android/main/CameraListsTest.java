/*
 * Tests of the main screen's camera lists. Each test seeds ApiStandIn's server with accounts and
 * cameras, then builds MainActivity. It then waits on the main looper until the list shows the
 * expected rows, and reads views, the shared DeviceDataCenter and the server's recorded
 * properties. Later tests cover the refresh timer and what happens when stored credentials hold an
 * expired session.
 */
package com.welrotia.android.main;

import static android.os.Looper.getMainLooper;
import static com.welrotia.android.main.AppDriver.follow;
import static com.welrotia.android.main.AppDriver.frames;
import static com.welrotia.android.main.AppDriver.idleUntil;
import static com.welrotia.android.main.AppDriver.imageRes;
import static com.welrotia.android.api.ApiStandIn.logIn;
import static com.welrotia.android.main.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.timer.RepeatingTimer;
import com.welrotia.android.tour.WelcomeActivity;
import com.welrotia.stubs.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * My cameras and Featured cameras on the main screen, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraListsTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();

    /**
     * The account is seeded and logged in before the activity is built, so MainActivity opens on
     * the main screen instead of finishing toward WelcomeActivity, as happens in
     * loggedOutStartShowsTheWelcomeScreen.
     */
    private MainActivity startAs(String email) {
        standIn.server.addAccount(email, "secret");
        logIn(email, "secret");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(android.R.id.list);
    }

    /** The row of the camera named name, once the list shows count rows and has laid them out. */
    private static View row(MainActivity main, int count, String name) {
        ListView list = list(main);
        // Both counts are needed: the adapter can hold the rows before layout has made their child
        // views, and the search below looks only at children.
        idleUntil(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.cameraListItemPrimary)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Only laid-out children are searched, so a row scrolled out of view is reported as
        // missing.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void myCamerasShowNamesPlaceholdersAndThumbnails() {
        standIn.server.addCamera("ann@welrotia.test", "cam-on", "Front door");
        // Only Garage goes offline; the next assertion expects its thumbnail to switch to the
        // disconnected drawable.
        standIn.server.addCamera("ann@welrotia.test", "cam-gone", "Garage").set("is_online", false);
        MainActivity main = startAs("ann@welrotia.test");

        ImageView offline = (ImageView) row(main, 2, "Garage").findViewById(R.id.cameraListItemThumbnail);
        assertEquals(R.drawable.camera_thumbnail_disconnected, imageRes(offline));
        row(main, 2, "Front door");
        // The online camera's thumbnail arrives later than its row, so the test waits for the
        // shared DrawableCache to hold it.
        idleUntil(() -> DrawableCache.initCache().getDrawable("cam-on") != null);
        // Both the online and the offline camera count as owned.
        assertEquals(2, DeviceDataCenter.getInstance().getCachedVisibleCameras().owned.size());
    }

    @Test
    public void switchingACameraOffSetsItsPropertyOnTheServer() {
        StubServer.Cam cam = standIn.server.addCamera("ann@welrotia.test", "cam-on", "Front door");
        MainActivity main = startAs("ann@welrotia.test");

        View row = row(main, 1, "Front door");
        row.findViewById(R.id.toggle).performClick();
        // Checked without idling: the thumbnail changes at the click, before any reply from the
        // server.
        assertEquals(R.drawable.camera_thumbnail_off, imageRes(row.findViewById(R.id.cameraListItemThumbnail)));
        // Boolean.FALSE.equals tolerates the property still being absent while the request is
        // under way.
        idleUntil(() -> Boolean.FALSE.equals(cam.properties.get("streaming.enabled")));
    }

    @Test
    public void emptyAccountShowsTheNoCameraViewUntilTheNextRefresh() {
        MainActivity main = startAs("ann@welrotia.test");
        idleUntil(() -> main.findViewById(R.id.no_camera_container).getVisibility() == View.VISIBLE);
        assertTrue(text(main, R.id.label_no_camera).startsWith("You have no cameras yet here."));

        // The camera is added after the first load, so only a later fetch can bring it into the
        // list.
        standIn.server.addCamera("ann@welrotia.test", "cam-new", "Porch");
        // Advancing the looper's clock by 30 s lets delayed refresh work run, which idleUntil in
        // row() never does.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        row(main, 1, "Porch");
        assertEquals(View.GONE, main.findViewById(R.id.no_camera_container).getVisibility());
    }

    @Test
    public void featuredCamerasListOnlyOnlineStreamingDemoCameras() {
        standIn.server.addDemoCamera("demo-live", "Harbor");
        standIn.server.addDemoCamera("demo-down", "Bridge").set("is_online", false);
        // Of the three demo cameras, only Harbor is both online and streaming, so row() expects
        // exactly one row.
        standIn.server.addDemoCamera("demo-off", "Beach").property("streaming.enabled", false);
        MainActivity main = startAs("ann@welrotia.test");

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(main);
        // Side-menu position 1 opens the list whose title is asserted next. The drawer slide has
        // to run before and after the click.
        shadowOf((ListView) main.findViewById(R.id.side_menu)).performItemClick(1);
        frames(main);
        assertEquals("Featured cameras", main.getTitle().toString());
        row(main, 1, "Harbor");
    }

    @Test
    public void refreshTimerRestartKeepsOneChainOfLoads() {
        int[] runs = {0};
        RepeatingTimer timer = new RepeatingTimer(() -> runs[0]++, 0L, 30000L);
        timer.start();
        shadowOf(getMainLooper()).idle();
        timer.restart();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        // 3 is one run from idle() after start() plus two within the 30 s after restart(); a
        // fourth would mean two chains running at once.
        assertEquals(3, runs[0]);
    }

    @Test
    public void expiredSessionLogsInAgainWithTheStoredCredentials() {
        standIn.server.addAccount("ann@welrotia.test", "secret");
        standIn.server.addCamera("ann@welrotia.test", "cam-on", "Front door");
        // The stored password matches the account, and the session token passed last is the one
        // the screen must replace.
        AppPreferences.saveCredentials("ann@welrotia.test", "secret", "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, 1, "Front door");
        // Still running means the new login succeeded and the user stayed on the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusedLoginAfterAnExpiredSessionGoesBackToTheWelcomeScreen() {
        // The account's password differs from the stored one, so logging in again is refused.
        standIn.server.addAccount("ann@welrotia.test", "changed");
        AppPreferences.saveCredentials("ann@welrotia.test", "secret", "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(main::isFinishing);
        assertFalse(AppPreferences.isLoggedIn());
        WelcomeActivity welcome = follow(main, WelcomeActivity.class);
        // The welcome screen goes on to start another activity for a result.
        assertNotNull(shadowOf(welcome).getNextStartedActivityForResult());
    }
}
