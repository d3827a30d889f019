/*
 * Drives the app under Robolectric's paused main looper, where posted work runs only when the
 * clock is advanced, so every action here ends with settle or frames. Screens are found through
 * the fragment tagged current_fragment. Rows are found through ListView children, which exist only
 * for rows already laid out, so the row helpers turn an adapter position into a child index or
 * scroll to the row first. The tests call login before startApp, reach a screen with
 * openDrawerItem, openPlayback or openCameraSettings, and then act on it with tapRow, rowView and
 * confirm.
 */
package com.welrotia.android.settings;

import static com.welrotia.android.api.ApiStandIn.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.api.models.UserDataCenter;
import com.welrotia.android.setting.SettingRow;
import com.welrotia.stubs.server.StubServer;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Steps of the settings tests: a logged-in account of the stand-in, waiting for its replies, and
 * what a person does on the screens (drawer item, camera, menu, list row, switch, dialog).
 */
final class Stand {
    private Stand() {
    }

    /** Logs a new account of the stand-in in through the API, as the login form does, and stores its credentials. */
    static StubServer.Account login(StubServer server, String email) {
        // The account's password and the one the next lines log in with must be the same string.
        StubServer.Account account = server.addAccount(email, "secret");
        // Clears any user the singleton still holds from an earlier step, so the login below is
        // the one that counts.
        UserDataCenter.getInstance().setCurrentUser(null);
        ApiStandIn.logIn(email, "secret");
        return account;
    }


    static void settle() {
        // Advances the main looper by one simulated second and runs every task due by then,
        // including the follow-ups the tap's handlers post; work delayed by more than a second
        // stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static MainActivity startApp() {
        // setup() takes the activity through create, start and resume; settle then runs what those
        // steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    static Fragment current(FragmentActivity activity) {
        // Gives null when no fragment carries this tag; the callers here call getView on it
        // directly, so one must be showing.
        return activity.getSupportFragmentManager().findFragmentByTag("current_fragment");
    }

    /** Opens the drawer and taps the row with this title. */
    static void openDrawerItem(MainActivity activity, int titleRes) {
        ListView menu = (ListView) activity.findViewById(R.id.side_menu);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // Lets the open animation finish before the rows are searched.
        frames(drawer);
        String title = activity.getString(titleRes);
        // Only laid-out children are searched, and child i is clicked as position i, which holds
        // while the menu shows its first row at the top.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = (TextView) menu.getChildAt(i).findViewById(R.id.title);
            if (title.contentEquals(text.getText())) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                // Runs the drawer's frames again for any slide the tap starts, then the tap's
                // posted work.
                frames(drawer);
                settle();
                return;
            }
        }
        // fail throws an AssertionError, so the method returns normally only after it has tapped a
        // row.
        fail("no drawer item " + title);
    }

    /**
     * The drawer slides while frames are drawn, which the host does not do: this runs the drawer's
     * scroll step as each frame's drawing would.
     */
    private static void frames(DrawerLayout drawer) {
        // 40 frames of 16 ms give 640 ms of simulated time; each computeScroll moves the drawer
        // one step toward its target.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static boolean hasDrawerItem(MainActivity activity, int titleRes) {
        ListView menu = (ListView) activity.findViewById(R.id.side_menu);
        // Unlike openDrawerItem, this builds every row from the adapter with getView(i, null,
        // menu), so rows off screen count and the drawer need not be open.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (activity.getString(titleRes).contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                return true;
            }
        }
        return false;
    }

    /** Taps the camera with this title in the My cameras list, which opens its playback screen. */
    static void openPlayback(MainActivity activity, String title) {
        // The list fills only after the cameras arrive, so the row is awaited before it is tapped.
        await(() -> cameraRow(activity, title) != null);
        cameraRow(activity, title).performClick();
        settle();
    }

    private static View cameraRow(MainActivity activity, String title) {
        View view = current(activity).getView();
        // A fragment without a view, or a view without a list, gives null instead of throwing, so
        // the await above keeps polling.
        ListView list = view == null ? null : (ListView) view.findViewById(android.R.id.list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.cameraListItemPrimary);
            // Rows without this text view are skipped rather than throwing.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The playback screen's Settings menu item; the settings list fills once the properties load. */
    static void openCameraSettings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        settle();
        // Both an adapter and at least one laid-out child are awaited, because tapRow and rowView
        // work on children.
        await(() -> settingsList(activity).getAdapter() != null && settingsList(activity).getChildCount() > 0);
    }

    static void confirm() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Position of the settings row with this title in the screen's list, or -1. */
    static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item must be a SettingRow or the cast throws; titles are matched exactly, and
            // with duplicate titles the first row wins.
            if (title.equals(((SettingRow) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    static ListView settingsList(FragmentActivity activity) {
        View view = current(activity).getView();
        // Fails with a clear assertion when the fragment has no view yet, rather than with a
        // NullPointerException.
        assertNotNull(view);
        return (ListView) view.findViewById(android.R.id.list);
    }

    /** Taps the row with this title. */
    static void tapRow(FragmentActivity activity, int titleRes) {
        ListView list = settingsList(activity);
        int position = row(list, activity.getString(titleRes));
        if (position < 0) {
            fail("no row " + activity.getString(titleRes));
        }
        // The child index is the position minus the first visible position: row 7 with row 5 at
        // the top is child 2. A row off screen gives a null child view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        settle();
    }

    /** The switch of the row with this title, as the list shows it. */
    static View rowView(Activity activity, ListView list, int titleRes) {
        int position = row(list, activity.getString(titleRes));
        if (position < 0) {
            fail("no row " + activity.getString(titleRes));
        }
        // setSelection scrolls the row into view and settle lays it out, so the child offset below
        // reaches it: with 12 rows and row 9 selected, the top row becomes row 9 or an earlier
        // one, and the child index is 9 minus that.
        list.setSelection(position);
        settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
