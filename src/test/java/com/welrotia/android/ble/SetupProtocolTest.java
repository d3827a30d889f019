/*
 * Runs the phone's Bluetooth setup against a simulated camera under Robolectric. world() builds
 * the camera on standIn's server. connect() scans for it by MAC and pairing code through
 * BtleDeviceManager, then connects the first device found. The Phone listener keeps the latest
 * value of each callback, so runUntil can wait for it to change. The tests then read what the
 * camera recorded (written chunks, packets, joined network) and what the server recorded (owner,
 * key). Every test gets the same manager from getInstance, which is why the @After release keeps
 * one test's scan and connection out of the next.
 */
package com.welrotia.android.ble;

import static com.welrotia.android.ble.BleDriver.EMAIL;
import static com.welrotia.android.ble.BleDriver.MAC;
import static com.welrotia.android.ble.BleDriver.UUID;
import static com.welrotia.android.ble.BleDriver.adapter;
import static com.welrotia.android.ble.BleDriver.runUntil;
import static com.welrotia.android.ble.BleDriver.world;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.btle.BtleDeviceManager;
import com.welrotia.android.api.btle.BtleSetupError;
import com.welrotia.android.api.btle.BtleScanListener;
import com.welrotia.android.api.btle.BtlePairingListener;
import com.welrotia.android.api.btle.BtleSetupTalk;
import com.welrotia.android.api.btle.DCBluetoothDevice;
import com.welrotia.android.api.btle.WifiNetwork;
import com.welrotia.stubs.device.BtleCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The setup protocol as the label's code drives it (camera MAC and pairing code, J-PAKE): packet
 * framing on the characteristics, pairing and its failure on a wrong code, and the Wi-Fi steps.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupProtocolTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();
    /**
     * One listener serves the whole test; connect() clears only found and device, so networks,
     * error and status keep their values across a second connect().
     */
    private final Phone phone = new Phone();

    @After
    public void releaseBluetooth() {
        // Runs after every test, passed or failed, so a later test never starts with this test's
        // listener, scan or GATT connection still held.
        BtleDeviceManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void jpakePairedSetupFramesItsPacketsAndConnectsTheCamera() {
        BtleCamera camera = world(standIn.server, "PAIR1234");
        camera.network("Café\\Net", "[WEP][ESS]", -82, "abcde");
        DCBluetoothDevice device = connect("PAIR1234");
        // The network list comes only after pairing and the camera's answer, so this wait also
        // spans the whole pairing exchange.
        runUntil(() -> phone.networks != null);

        // Every chunk is [seq][at most 19 bytes], seq counting up from 0xff across packets and polls.
        for (int i = 0; i < camera.writes.size(); i++) {
            byte[] chunk = camera.writes.get(i);
            assertTrue(chunk.length >= 1 && chunk.length <= 20);
            // The cast wraps the index to a byte: write 0 must carry (byte) -1, which is 0xff,
            // write 1 carries 0, and write 257 carries 0 again, so long exchanges may pass 255
            // writes.
            assertEquals((byte) (i - 1), chunk[0]);
        }
        // The first three packets the camera decodes must be 32, 1 and 2, in that order; any
        // change in the order of the opening steps fails here.
        assertEquals(Integer.valueOf(32), camera.packets.get(0));
        assertEquals(Integer.valueOf(1), camera.packets.get(1));
        assertEquals(Integer.valueOf(2), camera.packets.get(2));
        // The long list came deflated; the escaped name is decoded.
        WifiNetwork wep = find("Café\\Net");
        assertEquals(BtleSetupTalk.WifiConnect.NetworkSecurityType.WEP, wep.securityType);
        assertEquals(-82, wep.signalLevel);

        // HomeNet is not added in this test, so it comes with the camera world() builds; the
        // password is set on the listed object itself before it is passed to startWifiConnect.
        WifiNetwork home = find("HomeNet");
        home.password = "hunter22";
        device.startWifiConnect(home);
        runUntil(() -> phone.status != null);
        // status is set only by onSetupComplete, which reports the camera's MAC; by then the
        // camera must have joined HomeNet and the server must list the logged-in account as owner.
        assertEquals(MAC, phone.status);
        assertEquals("HomeNet", camera.joinedSsid);
        assertEquals(EMAIL, standIn.server.camera(UUID).owner);
    }

    @Test
    public void wrongPairingCodeIsAnAuthErrorAndNothingIsAuthorized() {
        world(standIn.server, "PAIR1234");
        // The wrong code still lets the scan match and the connection open, since connect()
        // returns a device; the failure comes in the pairing after it.
        connect("PAIR9999");
        runUntil(() -> phone.error != null);
        assertEquals(DCBluetoothDevice.DCBluetoothError.AUTH_PROCESS_ERROR, phone.error);
        assertNull(phone.networks);
        assertNull(standIn.server.camera(UUID).passwordKey);
    }

    @Test
    public void aNewScanFindsItsOwnCameraAndANewConnectionClosesTheOld() {
        world(standIn.server, "PAIR1234");
        shadowOf(adapter()).setEnabled(true);
        // A plain scan with no MAC or code is already running when connect() starts its own; the
        // targeted scan must still report this camera.
        BtleDeviceManager.getInstance(RuntimeEnvironment.getApplication()).startScan(null, null);
        DCBluetoothDevice first = connect("PAIR1234");
        // A second connect to the same camera, with no release between, must close the first
        // device's GATT.
        connect("PAIR1234");
        assertTrue(shadowOf(shadowOf(first.bluetoothDevice).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void aScanStartedAgainRunsItsFullTime() {
        world(standIn.server, null);
        shadowOf(adapter()).setEnabled(true);
        BtleDeviceManager manager = BtleDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        manager.startScan(null, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Restarted ten seconds in; ten seconds later the LE scan callback must still be
        // registered, so the stop time counts from the restart, not the first start.
        manager.startScan(null, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(shadowOf(adapter()).getLeScanCallbacks().isEmpty());
    }

    private DCBluetoothDevice connect(String pairingCode) {
        // found and device are cleared first so the waits below see this scan's callbacks rather
        // than an earlier connect()'s. The listener is set before the scan starts, and the first
        // device listed is the one connected.
        phone.found = null;
        phone.device = null;
        shadowOf(adapter()).setEnabled(true);
        BtleDeviceManager manager = BtleDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setListener(phone);
        manager.startScan(MAC, pairingCode);
        runUntil(() -> phone.found != null);
        manager.connectDevice(phone.found.get(0));
        runUntil(() -> phone.device != null);
        return phone.device;
    }

    private WifiNetwork find(String ssid) {
        // Exact SSID match; a missing name fails the test with that name instead of returning
        // null.
        for (WifiNetwork n : phone.networks) {
            if (n.ssid.equals(ssid)) {
                return n;
            }
        }
        throw new AssertionError(ssid + " not listed");
    }

    /** What the phone's setup code reports, as the screens would receive it. */
    private static final class Phone implements BtleScanListener, BtlePairingListener {
        /**
         * Each field stays null until its callback fires, and each later call replaces it; the
         * tests wait on these changes.
         */
        List<DCBluetoothDevice> found;
        DCBluetoothDevice device;
        List<WifiNetwork> networks;
        DCBluetoothDevice.DCBluetoothError error;
        String status;

        @Override public void onScanStarted() { }
        @Override public void onDeviceListChanged() { }
        @Override public void onScanStopped() { }
        @Override public void onDevicesFound(List<DCBluetoothDevice> devices) { found = devices; }
        @Override public void onDeviceError(String address, BtleSetupError e) { }
        @Override public void onConnectionTimeout() { }

        @Override
        public void onDeviceConnected(DCBluetoothDevice connected) {
            // Registering as the device's pairing listener is what routes the network list, errors
            // and the setup result into this object.
            device = connected;
            connected.setPairingListener(this);
        }

        @Override public void onStarted() { }
        @Override public void onDisconnected(boolean timedOut) { }
        @Override public void onWifiNetworksFound(List<WifiNetwork> list) { networks = list; }
        @Override public void onWifiConnectResult(BtleSetupTalk.WifiConnectStatus.Result result) { }
        @Override public void onBluetoothError(DCBluetoothDevice.DCBluetoothError e) { error = e; }
        @Override public void onSetupComplete(String cameraMac) { status = cameraMac; }
    }
}
