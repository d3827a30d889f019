/*
 * Protocol tests of the player against a local CameraStreamServer. Each test first tunes the
 * camera server's behaviour, such as refused starts, redirects, dropped packets or a rejected
 * session. It then opens the seeded camera through PlaybackDriver and waits for decoded frames,
 * on-screen text or error logs. Finally it inspects the messages the server recorded. Every server
 * a test starts is kept in cameras, so that all of them are stopped afterwards.
 */
package com.welrotia.android.playback;

import static com.welrotia.android.playback.PlaybackDriver.idleUntil;
import static com.welrotia.android.playback.PlaybackDriver.open;
import static com.welrotia.android.playback.PlaybackDriver.shown;
import static com.welrotia.android.playback.PlaybackDriver.startAs;
import static com.welrotia.android.playback.PlaybackDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.PlaybackFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.stubs.device.CameraStreamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The stream protocol's rules as the player meets them: framing and clock sync, the ends and
 * errors the camera stream server sends, redirects, and the UDP mode's SRTP and parity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSSLCertificateSocketFactory.class)
public class NexustalkProtocolTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();
    /**
     * Every server started through start(), including those started during a test, so
     * stopCameras() can close each one.
     */
    private final List<CameraStreamServer> cameras = new ArrayList<>();
    private CameraStreamServer camera;

    @Before
    public void startCamera() throws Exception {
        // The server is started and the decoder installed before any playback, so the first unit
        // sent finds a codec.
        camera = start("127.0.0.1");
        HostVideoDecoder.install();
        standIn.server.addAccount("ann@welrotia.test", "secret");
        standIn.server.addCamera("ann@welrotia.test", "cam-front", "Front door");
    }

    private CameraStreamServer start(String host) throws Exception {
        CameraStreamServer server = CameraStreamServer.start(host);
        cameras.add(server);
        return server;
    }

    @After
    public void stopCameras() {
        for (CameraStreamServer server : cameras) {
            server.stop();
        }
        // Removing the codec leaves the next test's install() a clean registry.
        ShadowMediaCodec.clearCodecs();
    }

    private PlaybackFragment open() {
        return PlaybackDriver.open(startAs("ann@welrotia.test", "secret"), "Front door");
    }

    @Test
    public void framedPacketsOfBothLengthsPlayInOrderAndTheClockIsEchoed() {
        open();
        // Every fifth video packet comes as a long playback packet (32-bit length).
        idleUntil(() -> HostVideoDecoder.frames.size() >= 12);
        for (int i = 0; i < 12; i++) {
            assertEquals(i, (int) HostVideoDecoder.frames.get(i));
        }
        assertFalse(camera.clockEchoes.isEmpty());
        // A positive client time shows that the echo carries the app's clock rather than an unset
        // field.
        assertTrue(camera.clockEchoes.get(0).getClientSystemTimeSec() > 0);
    }

    @Test
    public void liveStartOnAWarmingCameraIsRetriedUntilItPlays() {
        // The first two starts are answered as if the camera were still warming up.
        camera.warmUpStarts.set(2);
        PlaybackFragment player = open();
        idleUntil(() -> "Live".equals(text(player, R.id.cameraLiveTextView)));
        assertEquals(3, camera.starts.size());
        // Two refused starts plus the one that plays make 3, and the third carries session id 3.
        assertEquals(3, camera.starts.get(2).getSessionId());
    }

    @Test
    public void endOfARecordingIsShown() {
        camera.recordingFrames = 10;
        PlaybackFragment player = open();
        // Waiting for the time text as well ensures live playback is fully under way before the
        // roll-back click.
        idleUntil(() -> "Live".equals(text(player, R.id.cameraLiveTextView)) && !text(player, R.id.cameraTimeTextView).isEmpty());
        player.getView().findViewById(R.id.btn_roll_back).performClick();
        // With only 10 recorded frames, the replay runs out quickly and the end message appears.
        idleUntil(() -> "The recorded video has ended.".equals(text(player, R.id.cameraProgressTextView)));
        assertTrue(shown(player, R.id.cameraProgressOverlay));
    }

    @Test
    public void redirectReconnectsToTheNewHost() throws Exception {
        CameraStreamServer moved = start("127.0.0.2");
        camera.redirectTo = "127.0.0.2";
        PlaybackFragment player = open();
        idleUntil(() -> "Live".equals(text(player, R.id.cameraLiveTextView)));
        assertEquals(1, camera.hellos.size());
        // The first host got only the hello before redirecting, and the start went to the new host
        // alone.
        assertTrue(camera.starts.isEmpty());
        assertEquals("cam-front", moved.hellos.get(0).getUuid());
        assertEquals(1, moved.starts.size());
    }

    @Test
    public void aFailedConnectIsTriedAgain() throws Exception {
        standIn.server.camera("cam-front").set("direct_nexustalk_host", "127.0.0.2");
        // At first something else answers there and hangs up before the handshake.
        ServerSocket early = new ServerSocket(CameraStreamServer.PORT, 1, InetAddress.getByName("127.0.0.2"));
        // accept() gives up after 20 s instead of hanging the test if the player never connects.
        early.setSoTimeout(20000);
        PlaybackFragment player = open();
        early.accept().close();
        // The listener must be closed before start() binds the same address and port.
        early.close();
        start("127.0.0.2");
        // Live appearing proves the player retried after the early hang-up and reached the real
        // server.
        idleUntil(() -> "Live".equals(text(player, R.id.cameraLiveTextView)));
    }

    @Test
    public void refusedHelloIsLoggedAndNothingPlays() {
        // With this session token listed on the camera, the hello is answered with the 401 error
        // asserted below.
        camera.sessionTokens.add("another session");
        PlaybackFragment player = open();
        idleUntil(() -> logged("Received Nexustalk Error: 401 -- session not authorized"));
        assertTrue(camera.starts.isEmpty());
        // The progress text stays at its loading state, since no start was ever sent.
        assertEquals("Loading…", text(player, R.id.cameraProgressTextView));
        assertFalse(shown(player, R.id.cameraLiveTextView));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only an ERROR entry whose message matches exactly counts; entries of other levels
            // are ignored.
            if (item.type == Log.ERROR && message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void udpModeRecoversLostPacketsFromParity() {
        // The UDP setting must be stored before the player is opened, since the first start
        // request already shows it.
        AppPreferences.setUdpEnabled(true);
        camera.dropData = 3;
        PlaybackFragment player = open();
        idleUntil(() -> HostVideoDecoder.frames.size() >= 16);
        // An external port in the start request shows that the player asked for UDP delivery.
        assertTrue(camera.starts.get(0).hasExternalPort());
        // Every third data packet never left the camera; parity brought them back.
        for (int i = 0; i < 16; i++) {
            assertEquals(i, (int) HostVideoDecoder.frames.get(i));
        }
        idleUntil(() -> "Live".equals(text(player, R.id.cameraLiveTextView)) && !text(player, R.id.cameraTimeTextView).isEmpty());

        // A second playback on the same connection uses the same UDP receiver.
        player.getView().findViewById(R.id.btn_roll_back).performClick();
        idleUntil(() -> "Recorded".equals(text(player, R.id.cameraLiveTextView)));
    }
}
