/*
 * Test steps shared by the geofence and push tests. They log an account in on the stub server,
 * start MainActivity under Robolectric, and walk from the camera list to that camera's settings
 * list and on to its location settings screen. Each screen is found through the fragment tagged
 * "current_fragment" and its android.R.id.list ListView. Every step that sets off UI work ends
 * with settle, so the next lookup sees what that work produced. The order the tests need is
 * startApp, then openCameraSettings, then openLocationSettings.
 */
package com.welrotia.android.geofence;

import static com.welrotia.android.api.ApiStandIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.setting.SettingRow;
import com.welrotia.stubs.server.StubServer;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Steps of the geofence and push tests: a logged-in account of the stand-in and what a person does on the screens. */
final class Drive {
    private Drive() {
    }

    /** Logs a new account of the stand-in in, as the login form does, and stores its credentials. */
    static void login(StubServer server, String email) {
        // The same fixed password goes to the server account and to the login, so the two always
        // match.
        server.addAccount(email, "secret");
        ApiStandIn.logIn(email, "secret");
    }


    /**
     * Moves the main looper's clock two seconds ahead and runs everything due by then, delayed
     * messages included; anything scheduled further out stays queued.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static MainActivity startApp() {
        // setup() takes the activity through create, start, resume and becoming visible before the
        // looper is settled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("current_fragment");
    }

    /** My cameras → the camera → its playback menu's Settings: the camera settings list once loaded. */
    static ListView openCameraSettings(MainActivity activity, String title) {
        // The row exists only after the camera list has loaded and laid out its children.
        // cameraRow is called again for the click because the lookup result is not kept.
        await(() -> cameraRow(activity, title) != null);
        cameraRow(activity, title).performClick();
        settle();
        // Clicks Settings in the options menu of the screen the camera row opened.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        // Waits for at least one laid-out child, not only an attached adapter, so the caller can
        // click rows by their child views.
        await(() -> list(activity) != null && list(activity).getChildCount() > 0);
        return list(activity);
    }

    /** The position of the settings row with this title, -1 when there is none. */
    static int row(ListView list, String title) {
        // Searches adapter items rather than child views, so rows that are not laid out are found
        // too; every item must be a SettingRow or the cast fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((SettingRow) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the camera settings row "Location settings" and waits for its map. */
    static GeofenceSettingsFragment openLocationSettings(MainActivity activity) {
        await(() -> list(activity) != null && list(activity).getAdapter() != null);
        ListView list = list(activity);
        int position = row(list, activity.getString(R.string.location_settings));
        // Child views are indexed from the first visible position, so position 5 with first
        // visible 2 is child 3; the row must be on screen for its child view to exist.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        settle();
        GeofenceSettingsFragment fragment = (GeofenceSettingsFragment) current(activity);
        await(() -> fragment.map != null);
        return fragment;
    }

    private static ListView list(MainActivity activity) {
        View view = current(activity).getView();
        // Null until the fragment has created its view, so callers' await conditions can keep
        // polling.
        return view == null ? null : (ListView) view.findViewById(android.R.id.list);
    }

    private static View cameraRow(MainActivity activity, String title) {
        ListView list = list(activity);
        // Only laid-out children are searched, and a null list ends the loop at once and yields
        // null. contentEquals compares the text as a CharSequence, so a styled TextView text still
        // matches.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.cameraListItemPrimary);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
