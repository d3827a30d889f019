package com.welrotia.android.geofence;

import static com.welrotia.android.api.ApiStandIn.await;
import static com.welrotia.android.geofence.Drive.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.internal.ParcelableGeofence;
import com.google.android.gms.maps.model.LatLng;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.geofence.models.GeofenceData;
import com.welrotia.android.geofence.models.GeofenceToggleType;
import com.welrotia.android.geofence.models.SimpleGeofence;
import com.welrotia.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Location settings of a camera (geofencing): the screen reached from camera settings, the
 * transitions Play services reports, the restore after a reboot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp", shadows = PlacesGeocoder.class)
public class GeofenceTest {
    /**
     * Gives each test its own stub server, reached through api.server.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's record of the camera. Its geofencing map holds the settings the app sent, and
     * its properties map holds the camera's own state.
     */
    private StubServer.Cam cam;

    @Before
    public void porch() {
        Drive.login(api.server, "geo@welrotia.test");
        cam = api.server.addCamera("geo@welrotia.test", "cam-geo", "Porch");
    }

    /**
     * Sets the GPS provider's last known location, the fix from which the screen looks up its
     * starting address.
     */
    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A geofence of camera cam-geo with the given toggle, as the screen saved it before. */
    private void storeGeofence(GeofenceToggleType type) {
        // The id and the geofence's request id must be the camera uuid, because the store and Play
        // services are queried by "cam-geo".
        GeofenceData stored = new GeofenceData();
        stored.id = "cam-geo";
        stored.simpleGeofence = new SimpleGeofence("cam-geo", 37.8, -122.4, 200f, -1L, 3);
        stored.typeList = new ArrayList<>(Arrays.asList(type));
        new GeofenceStore(app).save(stored);
    }

    private static String address(GeofenceSettingsFragment screen) {
        return screen.addressInput.getText().toString();
    }

    @Test
    public void theScreenPutsTheGeofenceWhereTheUserChoseAndShowsItsSwitchesOnReturn() {
        // The first place sits exactly at the fix, so the reverse lookup returns it. The second is
        // found only by searching its street name.
        PlacesGeocoder.add("1 Main St", "Springfield", 37.42, -122.08);
        PlacesGeocoder.add("500 Harbor Rd", "Bayview", 37.80, -122.40);
        fixAt(37.42, -122.08);
        MainActivity activity = Drive.startApp();
        Drive.openCameraSettings(activity, "Porch");
        GeofenceSettingsFragment screen = Drive.openLocationSettings(activity);
        // The address field joins street, city and country with ", ", giving "1 Main St,
        // Springfield, USA" for the place at the fix.
        await(() -> address(screen).equals("1 Main St, Springfield, USA"));

        screen.addressInput.setText("500 Harbor Rd");
        // Searching by name matches the typed street against the place's first address line,
        // ignoring case.
        screen.getView().findViewById(R.id.btn_search).performClick();
        await(() -> address(screen).equals("500 Harbor Rd, Bayview, USA"));
        screen.getView().findViewById(R.id.streaming_toggle).performClick();
        // Leaving the screen is what sends the settings, so the test waits for the server's
        // streaming flag.
        activity.onBackPressed();
        await(() -> Boolean.TRUE.equals(cam.geofencing.get("streaming.enabled")));

        List<Geofence> fences = GeofencingApi.getRegisteredGeofences(app);
        assertEquals(1, fences.size());
        ParcelableGeofence fence = (ParcelableGeofence) fences.get(0);
        assertEquals("cam-geo", fence.getRequestId());
        // The fence sits at the searched place, 37.80 and -122.40, not at the GPS fix.
        assertEquals(37.80, fence.getLatitude(), 1e-9);
        assertEquals(-122.40, fence.getLongitude(), 1e-9);
        assertEquals(200f, fence.getRadius(), 0f);
        // The notify switch was never touched, so the app sent no notify setting and the key is
        // absent.
        assertNull(cam.geofencing.get("notify.enabled"));

        // Back returned to the camera settings list, so the location row can be tapped again
        // without reopening camera settings.
        GeofenceSettingsFragment again = Drive.openLocationSettings(activity);
        CheckBox streaming = (CheckBox) again.getView().findViewById(R.id.streaming_toggle);
        assertTrue(streaming.isChecked());
        assertFalse(((CheckBox) again.getView().findViewById(R.id.notify_toggle)).isChecked());

        // switching the only type off takes the geofence out of Play services and the store
        streaming.performClick();
        activity.onBackPressed();
        await(() -> Boolean.FALSE.equals(cam.geofencing.get("streaming.enabled"))
                && new GeofenceStore(app).get("cam-geo") == null);
        assertTrue(GeofencingApi.getRegisteredGeofences(app).isEmpty());
    }

    @Test
    public void leavingHomeTurnsTheCameraOnAndPostsANotificationThatOpensTheApp() throws Exception {
        // Starts the camera switched off, so a true value after the exit transition can only come
        // from the transition.
        cam.property("streaming.enabled", false);
        GeofenceManager manager = new GeofenceManager(app, null);
        settle();
        manager.addOrUpdateGeofence(new LatLng(37.8, -122.4), "cam-geo", Arrays.asList(GeofenceToggleType.STREAMING));
        await(() -> Boolean.TRUE.equals(cam.geofencing.get("streaming.enabled")));

        // Play services' answer comes back as a started service intent. Robolectric does not run
        // started services by itself, so the test builds and starts
        // ReceiveTransitionsIntentService from that intent.
        assertTrue(GeofencingApi.sendTransition(app, "cam-geo", Geofence.GEOFENCE_TRANSITION_EXIT));
        Intent delivered = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ReceiveTransitionsIntentService.class, delivered).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The exit notification is tagged with the camera uuid followed by "geofence" and has id
        // 2.
        await(() -> shadowOf(notifications).getNotification("cam-geogeofence", 2) != null);

        // The camera's state in properties changed, not just the stored geofencing setting.
        assertEquals(true, cam.properties.get("streaming.enabled"));
        Notification shown = shadowOf(notifications).getNotification("cam-geogeofence", 2);
        assertEquals(app.getString(R.string.geofence_local_notification_title_exit),
                shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void afterARebootTheStoredGeofencesAreAddedAgain() {
        // Only the store holds the fence before the broadcast; nothing is registered with Play
        // services yet.
        storeGeofence(GeofenceToggleType.NOTIFY);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> Boolean.TRUE.equals(cam.geofencing.get("notify.enabled")));

        // The boot broadcast alone registered the stored fence again and sent its notify setting
        // to the server.
        assertEquals("cam-geo", GeofencingApi.getRegisteredGeofences(app).get(0).getRequestId());
        // Restoring leaves the stored toggle list as it was.
        assertEquals(Arrays.asList(GeofenceToggleType.NOTIFY), new GeofenceStore(app).get("cam-geo").typeList);
    }

    @Test
    public void leavingBeforeTheMapLoadsKeepsTheStoredGeofence() {
        storeGeofence(GeofenceToggleType.STREAMING);
        MainActivity activity = Drive.startApp();
        ListView settings = Drive.openCameraSettings(activity, "Porch");
        int position = Drive.row(settings, activity.getString(R.string.location_settings));
        settings.performItemClick(settings.getChildAt(position - settings.getFirstVisiblePosition()), position, position);
        // Commits the fragment at once without running the looper, so the map has not loaded yet.
        activity.getSupportFragmentManager().executePendingTransactions();
        GeofenceSettingsFragment screen = (GeofenceSettingsFragment) Drive.current(activity);
        ((CheckBox) screen.getView().findViewById(R.id.streaming_toggle)).setChecked(true);
        assertNull(screen.map);

        activity.onBackPressed();
        settle();
        // The stored STREAMING list is still there after back and a settle.
        assertEquals(Arrays.asList(GeofenceToggleType.STREAMING), new GeofenceStore(app).get("cam-geo").typeList);
    }

    @Test
    public void withoutALocationFixTheScreenOffersTheLocationSettings() {
        // No fixAt here, so there is no last known location and the screen shows its location
        // error dialog.
        MainActivity activity = Drive.startApp();
        Drive.openCameraSettings(activity, "Porch");
        Drive.openLocationSettings(activity);
        await(() -> ShadowAlertDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_error_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button opens the system location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutPlayServicesTheStartAsksForThemAndCameraSettingsHaveNoLocationRow() {
        // Play services reports itself missing before the app starts.
        GooglePlayServicesUtil.setStatusForTest(app, ConnectionResult.SERVICE_MISSING);
        MainActivity activity = Drive.startApp();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Get Google Play services", shadowOf(ask).getTitle().toString());

        ask.dismiss();
        ListView settings = Drive.openCameraSettings(activity, "Porch");
        // -1 means the location row is absent. The alerts row shows the list did load, so the
        // absence is not a loading gap.
        assertEquals(-1, Drive.row(settings, activity.getString(R.string.location_settings)));
        assertTrue(Drive.row(settings, activity.getString(R.string.alerts)) >= 0);
    }
}
