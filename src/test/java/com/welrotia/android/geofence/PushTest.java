package com.welrotia.android.geofence;

import static com.welrotia.android.api.ApiStandIn.await;
import static com.welrotia.android.geofence.Drive.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welrotia.android.MainActivity;
import com.welrotia.android.PlaybackFragment;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.gcm.GcmIntentService;
import com.welrotia.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Push alerts: the app registers at start, an alert for the user shows the camera's picture and
 * opens its playback at the alert's time; an alert for someone else shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PushTest {
    @Rule
    public final ApiStandIn api = new ApiStandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The server's account record; its pushTargets map shows whether the app's registration id
     * reached the server.
     */
    private StubServer.Account account;

    @Before
    public void startRegistered() {
        Drive.login(api.server, "me@welrotia.test");
        account = api.server.account("me@welrotia.test");
        api.server.addCamera("me@welrotia.test", "cam-push", "Porch");
        Drive.startApp();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
        // Both checks are needed: a registration id can exist before the app has sent it to the
        // server.
        await(() -> gcm.getRegistrationIdForTest() != null
                && account.pushTargets.containsKey(gcm.getRegistrationIdForTest()));
    }

    /** GCM delivers the alert; the receiver hands it to GcmIntentService, which runs on its own thread. */
    private GcmIntentService deliver(String user) {
        Bundle alert = new Bundle();
        alert.putString("username", user);
        // The same user goes in both fields, so the only difference between the two tests is whose
        // alert it is.
        alert.putString("email", user);
        alert.putString("uuid", "cam-push");
        alert.putString("tickerText", "Motion at Porch");
        alert.putString("contentTitle", "Porch");
        alert.putString("contentText", "Motion detected");
        // Times are strings of seconds. The playback check expects "time", not "peakTime", as its
        // start.
        alert.putString("time", "1700000000");
        alert.putString("peakTime", "1700000004");
        assertTrue(GoogleCloudMessaging.getInstance(app).deliverMessage(alert));
        settle();
        // The receiver's service start is only recorded by Robolectric, so the test pulls that
        // intent to run the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started);
        // Start id 1 is the id the other test expects the service to pass to stopSelf when it is
        // done.
        service.create().startCommand(0, 1);
        return service.get();
    }

    @Test
    public void anAlertShowsTheCameraPictureAndOpensItsPlaybackAtTheAlertTime() {
        deliver("me@welrotia.test");
        // The alert notification is tagged with the camera uuid and has id 1.
        await(() -> shadowOf(notifications).getNotification("cam-push", 1) != null);

        Notification shown = shadowOf(notifications).getNotification("cam-push", 1);
        assertEquals("Motion detected", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Opens the tap's saved intent in a new MainActivity, as tapping the notification would.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        await(() -> Drive.current(opened) instanceof PlaybackFragment);
        Fragment playback = Drive.current(opened);
        assertEquals("cam-push", ((Camera) playback.getArguments().getSerializable("camera")).uuid);
        // 1700000000 seconds from the alert's "time" field arrives as the double playStartTime.
        assertEquals(1700000000.0, playback.getArguments().getDouble("playStartTime"), 1e-3);
    }

    @Test
    public void anAlertForAnotherUserShowsNothing() {
        GcmIntentService service = deliver("someone@else.test");
        // Waiting for stopSelf with start id 1 shows the service finished the alert, so a count of
        // zero means nothing was posted rather than not yet posted.
        await(() -> shadowOf(service).getStopSelfId() == 1);
        assertEquals(0, shadowOf(notifications).size());
    }
}
