/*
 * End-to-end playback tests. Each test seeds an account and a camera on ApiStandIn's server and
 * starts a local CameraStreamServer. It then logs in, opens the camera from its list and drives
 * the player through taps, touches and activity results. Assertions read the player's views and
 * the messages the camera server recorded, such as hellos, starts, stops and talk packets. front
 * lets a test change the seeded camera's record during the run.
 */
package com.welrotia.android.playback;

import static android.os.Looper.getMainLooper;
import static com.welrotia.android.playback.PlaybackDriver.idleUntil;
import static com.welrotia.android.playback.PlaybackDriver.open;
import static com.welrotia.android.playback.PlaybackDriver.playFirstEvent;
import static com.welrotia.android.playback.PlaybackDriver.player;
import static com.welrotia.android.playback.PlaybackDriver.showFeatured;
import static com.welrotia.android.playback.PlaybackDriver.shown;
import static com.welrotia.android.playback.PlaybackDriver.startAs;
import static com.welrotia.android.playback.PlaybackDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.MainActivity;
import com.welrotia.android.PlaybackFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.connectivity.ConnectivityTroubleshootFragment;
import com.welrotia.android.stream.nexustalk.VideoQuality;
import com.welrotia.android.stream.view.CameraStreamView;
import com.welrotia.android.stream.view.ZoomStateMachine;
import com.welrotia.android.subscription.MobileSubscriptionActivity;
import com.welrotia.oculus.commontalk.Commontalk;
import com.welrotia.oculus.nexustalk.Nexustalk;
import com.welrotia.stubs.device.CameraStreamServer;
import com.welrotia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watching a camera, opened from the camera lists as a user does, against the web API and
 * camera stream stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSSLCertificateSocketFactory.class)
public class PlaybackTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();
    private CameraStreamServer camera;
    /**
     * The seeded camera's record on the server, changed by tests to set properties, events and
     * connectivity.
     */
    private StubServer.Cam front;

    @Before
    public void startCamera() throws Exception {
        camera = CameraStreamServer.start("127.0.0.1");
        HostVideoDecoder.install();
        // The events of a camera stay cached in the sandbox from one test to the next.
        DeviceDataCenter.getInstance().clearCuepointHelper();
        standIn.server.addAccount("ann@welrotia.test", "secret");
        // The Front door camera is what every open() and watchLive() call looks for.
        front = standIn.server.addCamera("ann@welrotia.test", "cam-front", "Front door");
    }

    @After
    public void stopCamera() {
        camera.stop();
        ShadowMediaCodec.clearCodecs();
        // Clears the microphone provider that talkSendsTheMicrophoneToTheCamera installs.
        ShadowAudioRecord.clearSource();
    }

    private PlaybackFragment watchLive() {
        PlaybackFragment player = open(startAs("ann@welrotia.test", "secret"), "Front door");
        // The time text is also awaited, since some tests read it or need playback fully running.
        idleUntil(() -> "Live".equals(text(player, R.id.cameraLiveTextView)) && !text(player, R.id.cameraTimeTextView).isEmpty());
        return player;
    }

    @Test
    public void liveVideoPlaysWithAdvancingTime() {
        PlaybackFragment player = watchLive();
        assertFalse(shown(player, R.id.cameraProgressOverlay));
        String first = text(player, R.id.cameraTimeTextView);
        // A changed time shows the clock keeps advancing while frames arrive.
        idleUntil(() -> !text(player, R.id.cameraTimeTextView).equals(first));

        Nexustalk.Hello hello = camera.hellos.get(0);
        assertEquals("cam-front", hello.getUuid());
        assertNotEquals("", hello.getSessionToken());
        // A start without a start time asks for live video.
        assertFalse(camera.starts.get(0).hasStartTime());
        // Robolectric's network is mobile, so the default HD option (Wi-Fi only) saves data.
        assertEquals(Commontalk.AVProfile.VIDEO_H264_50KBIT_L12, camera.starts.get(0).getProfile());
    }

    @Test
    public void anEventPlaysAsRecordedVideo() {
        // The event began 600 s ago, so replay must ask for a point ten minutes in the past.
        double start = System.currentTimeMillis() / 1000.0 - 600;
        front.cuepoint(101, "me2", start, 20, 0, null);
        MainActivity main = startAs("ann@welrotia.test", "secret");
        PlaybackFragment player = playFirstEvent(main, open(main, "Front door"));

        // The player is looked up by tag on each check, so the test always reads the fragment
        // currently shown.
        idleUntil(() -> "Recorded".equals(text(player(main), R.id.cameraLiveTextView)));
        Nexustalk.StartPlayback recorded = camera.starts.get(camera.starts.size() - 1);
        // A tolerance of 1 s absorbs the rounding between seconds and fractions.
        assertEquals(start, recorded.getStartTime(), 1);
        assertTrue(shown(player(main), R.id.btn_go_live));
    }

    @Test
    public void goLiveLeavesRecordedVideo() {
        front.cuepoint(101, "me2", System.currentTimeMillis() / 1000.0 - 600, 20, 0, null);
        MainActivity main = startAs("ann@welrotia.test", "secret");
        playFirstEvent(main, open(main, "Front door"));
        idleUntil(() -> "Recorded".equals(text(player(main), R.id.cameraLiveTextView)));
        // Index of the start request that the Go Live click will send.
        int before = camera.starts.size();

        player(main).getView().findViewById(R.id.btn_go_live).performClick();
        idleUntil(() -> "Live".equals(text(player(main), R.id.cameraLiveTextView)));
        assertFalse(camera.starts.get(before).hasStartTime());
        assertFalse(shown(player(main), R.id.btn_go_live));
    }

    @Test
    public void skipBackReplaysTheLastThirtySeconds() {
        PlaybackFragment player = watchLive();
        // now is taken before the click, so the second start should land within 2 s of now − 30.
        long now = System.currentTimeMillis() / 1000;
        player.getView().findViewById(R.id.btn_roll_back).performClick();
        // Read without idling: the loading text appears at the click.
        assertEquals("Loading…", text(player, R.id.cameraProgressTextView));

        idleUntil(() -> "Recorded".equals(text(player, R.id.cameraLiveTextView)));
        // The running live session is stopped before the replay starts.
        assertEquals(camera.starts.get(0).getSessionId(), camera.stops.get(0).getSessionId());
        assertEquals(now - 30, camera.starts.get(1).getStartTime(), 2);
    }

    @Test
    public void offlineCameraSaysSoAndIsCheckedAgain() {
        front.set("is_online", false);
        PlaybackFragment player = open(startAs("ann@welrotia.test", "secret"), "Front door");
        // No hello is sent while the camera is offline.
        assertEquals("The camera is not connected.", text(player, R.id.cameraProgressTextView));
        assertTrue(camera.hellos.isEmpty());

        // The idle check fetches the camera again; once it is back, it plays.
        front.set("is_online", true);
        idleUntil(() -> "Live".equals(text(player, R.id.cameraLiveTextView)));
    }

    @Test
    public void hdOptionAlwaysAsksForFullHd() {
        AppPreferences.setHdPlayOption("ALWAYS");
        watchLive();
        Nexustalk.StartPlayback start = camera.starts.get(0);
        assertEquals(Commontalk.AVProfile.VIDEO_H264_2MBIT_L40, start.getProfile());
        // Lower profiles are offered alongside the requested one.
        assertTrue(start.getOtherProfilesList().contains(Commontalk.AVProfile.VIDEO_H264_530KBIT_L31));
    }

    @Test
    @Config(qualifiers = "land")
    public void zoomEnhancesAndResetsTheCameraPicture() {
        PlaybackFragment player = watchLive();
        zoomIn(player);
        // Two taps at the same spot zoom to 1.5 x.
        assertEquals("Zoom 1.5 x", text(player, R.id.zoomLevelIndicator));

        View enhance = player.getView().findViewById(R.id.enhanceButton);
        assertTrue(enhance.isShown());
        enhance.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The four values agree with a centred crop at 1.5 x: each side is 1/1.5 ≈ 0.6667,
        // starting (1 − 0.6667)/2 ≈ 0.1667 in.
        idleUntil(() -> "0.1667,0.1667,0.6667,0.6667".equals(front.properties.get("dptz.state")));

        // Once the camera sends the new picture, the local zoom starts over.
        View full = player.getView().findViewById(R.id.fullViewButton);
        idleUntil(full::isShown);
        assertFalse(shown(player, R.id.zoomLevelIndicator));
        full.performClick();
        // The full view button resets the camera to the whole picture.
        idleUntil(() -> "0.0000,0.0000,1.0000,1.0000".equals(front.properties.get("dptz.state")));
    }

    /** Double-taps the video until its zoom level shows. */
    private static CameraStreamView zoomIn(PlaybackFragment player) {
        CameraStreamView video = (CameraStreamView) player.getView().findViewById(R.id.video_view);
        View surface = video.getPlayer().getView();
        tap(surface);
        tap(surface);
        idleUntil(() -> shown(player, R.id.zoomLevelIndicator));
        return video;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // The down and the up share one downTime; the up comes 50 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 150, 0));
    }

    @Test
    public void connectivityBannerOpensTheTroubleshooter() {
        front.connectivity = "BadSignal";
        MainActivity main = startAs("ann@welrotia.test", "secret");
        PlaybackFragment player = open(main, "Front door");
        // The test waits for live playback too, so the banner click happens on a running player.
        idleUntil(() -> shown(player, R.id.txt_connectivity_description) && "Live".equals(text(player, R.id.cameraLiveTextView)));

        player.getView().findViewById(R.id.txt_connectivity_description).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("current_fragment") instanceof ConnectivityTroubleshootFragment);
    }

    @Test
    public void cameraWithoutRecordingOffersCloudRecording() {
        front.set("hours_of_recording_max", 0.0);
        MainActivity main = startAs("ann@welrotia.test", "secret");
        PlaybackFragment player = open(main, "Front door");
        // With no recording hours, the events footer offers recording instead of events.
        assertEquals("Add cloud recording", text(player, R.id.showEvents));

        player.getView().findViewById(R.id.eventsPanel).performClick();
        ShadowActivity.IntentForResult upsell = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MobileSubscriptionActivity.class.getName(), upsell.intent.getComponent().getClassName());
        // The fragment's request code, in the low 16 bits of the activity's.
        assertEquals(10, upsell.requestCode & 0xFFFF);
    }

    @Test
    public void featuredCameraCanBeFollowedAndUnfollowed() {
        standIn.server.addDemoCamera("demo-harbor", "Harbor");
        MainActivity main = startAs("ann@welrotia.test", "secret");
        showFeatured(main);
        PlaybackFragment player = open(main, "Harbor");
        View follow = player.getView().findViewById(R.id.btn_follow);
        assertEquals("Follow", text(player, R.id.btn_follow));

        follow.performClick();
        idleUntil(() -> "Following".equals(text(player, R.id.btn_follow)));
        // The server's subscription list confirms the click reached it, not just the label.
        assertTrue(standIn.server.account("ann@welrotia.test").subscriptions.contains("demo-harbor"));
        follow.performClick();
        idleUntil(() -> "Follow".equals(text(player, R.id.btn_follow)));
        assertFalse(standIn.server.account("ann@welrotia.test").subscriptions.contains("demo-harbor"));
    }

    @Test
    public void talkSendsTheMicrophoneToTheCamera() {
        // Without the microphone feature, the talk button would not be offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        PacedMicrophone microphone = new PacedMicrophone();
        List<AudioRecord> records = new CopyOnWriteArrayList<>();
        // Each AudioRecord the app creates is kept, so the test can check afterwards that it was
        // released.
        ShadowAudioRecord.setSourceProvider(record -> {
            records.add(record);
            return microphone;
        });
        PlaybackFragment player = watchLive();
        View talk = player.getView().findViewById(R.id.cameraTalkButton);
        assertTrue(talk.isShown());

        talk.performClick();
        assertEquals("Speak now", ShadowToast.getTextOfLatestToast());
        // Three packets show that audio keeps flowing rather than a single burst.
        idleUntil(() -> camera.talk.size() >= 3);
        Nexustalk.AudioPayload sent = camera.talk.get(0);
        assertEquals(Nexustalk.CodecType.SPEEX, sent.getCodec());
        assertEquals(8000, sent.getSampleRate());
        // 4 × 160 = 640 bytes of payload per packet.
        assertEquals(4 * 160, sent.getPayload().size());

        talk.performClick();
        // An empty payload marks the end of talking.
        idleUntil(() -> camera.talk.get(camera.talk.size() - 1).getPayload().isEmpty());
        assertFalse(talk.isSelected());
        // The microphone is let go for the next talk.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, records.get(0).getState());
    }

    @Test
    public void leavingThePlayerReleasesTheVideoSurface() {
        MainActivity main = startAs("ann@welrotia.test", "secret");
        PlaybackFragment player = open(main, "Front door");
        boolean[] released = {false};
        TextureView texture = (TextureView) ((CameraStreamView) player.getView().findViewById(R.id.video_view)).getPlayer().getView();
        // The overriding release() only sets the flag, so the test observes the call without the
        // texture being released.
        texture.setSurfaceTexture(new SurfaceTexture(0) {
            @Override
            public void release() {
                released[0] = true;
            }
        });
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        // Back pops the player, and its teardown must release the texture it was given.
        assertTrue(released[0]);
    }

    @Test
    @Config(qualifiers = "land")
    public void panningKeepsTheOverlayHiddenUntilTheFingersLift() {
        PlaybackFragment player = watchLive();
        CameraStreamView video = zoomIn(player);
        View surface = video.getPlayer().getView();
        // A tap hides the overlay; a pan then leaves it hidden.
        tap(surface);
        touch(surface, MotionEvent.ACTION_DOWN, 200, 150);
        touch(surface, MotionEvent.ACTION_MOVE, 260, 150);
        touch(surface, MotionEvent.ACTION_UP, 260, 150);
        assertEquals(ZoomStateMachine.StreamViewState.INIT_HIDDEN, video.getViewState());

        // A second finger turns the pan into a pinch, hidden while it moves.
        touch(surface, MotionEvent.ACTION_DOWN, 200, 150);
        touch(surface, MotionEvent.ACTION_MOVE, 260, 150);
        // Pointer index 1 goes down: ACTION_POINTER_DOWN is 5 and the index is shifted by 8,
        // giving 0x105.
        touch(surface, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 260, 150, 400, 150);
        touch(surface, MotionEvent.ACTION_MOVE, 250, 150, 420, 150);
        touch(surface, MotionEvent.ACTION_MOVE, 240, 150, 440, 150);
        assertEquals(ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN, video.getViewState());
    }

    /** One touch event with a pointer at each x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // One pointer per x, y pair; a trailing odd value is ignored.
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Ids run from 0 upward in the order of the pairs.
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // One pointer count and one event time for every pointer, with zero for meta and button
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void anAudioOnlyBeginIsTakenWithoutVideo() {
        CameraStreamView video = new CameraStreamView(RuntimeEnvironment.getApplication());
        // The test has no assertion: it passes when a begin with only a Speex audio channel throws
        // nothing.
        video.startPlayback(VideoQuality.MOBILE, Nexustalk.PlaybackBegin.newBuilder().setSessionId(1)
                .addChannels(Nexustalk.PlaybackBegin.Stream.newBuilder().setChannelId(2)
                        .setCodecType(Nexustalk.CodecType.SPEEX).setSampleRate(8000)).build(), false);
    }

    @Test
    public void aRepeatingTimerCancelledByItsTargetStops() {
        int[] runs = {0};
        com.welrotia.android.stream.util.RepeatingTimer[] timer = {null};
        Runnable target = () -> {
            runs[0]++;
            timer[0].cancel();
        };
        // At 100 ms delay and period, a second of looper time would allow about ten runs;
        // cancelling from the target must stop it at 1.
        timer[0] = new com.welrotia.android.stream.util.RepeatingTimer(target, 100, 100);
        timer[0].schedule();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, runs[0]);
    }

    @Test
    public void anotherCameraPickedPlaysInstead() {
        standIn.server.addCamera("ann@welrotia.test", "cam-back", "Backyard");
        PlaybackFragment player = watchLive();
        Camera back = null;
        // back stays null if cam-back is not in the cached owned list.
        for (Camera c : DeviceDataCenter.getInstance().getCachedVisibleCameras().owned) {
            back = "cam-back".equals(c.uuid) ? c : back;
        }
        // REQUEST_PLAY_ANOTHER_CAMERA answered by the picker.
        player.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("camera", back));
        // The last hello naming cam-back shows that the player connected to the new camera.
        idleUntil(() -> "cam-back".equals(camera.hellos.get(camera.hellos.size() - 1).getUuid()));
    }
}
