package com.welrotia.android.ble;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.welrotia.android.api.ApiStandIn;
import com.welrotia.stubs.server.StubServer;
import com.welrotia.stubs.device.BtleCamera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone and the world around it in the tests of this package: a debug build on a phone with
 * Bluetooth LE (off until a test turns it on), a signed-in account, an unset-up camera known to the
 * web API stand-in and the camera stand-in beside the phone; and the main looper driven until a
 * state is reached.
 */
public final class BleDriver {
    static final String EMAIL = "ann@welrotia.test";
    static final String UUID = "cam-new";
    /**
     * The server-side form of the address given in nearCamera: the same hex digits, lower case,
     * without colons. One test changes it on the server so the two no longer match.
     */
    static final String MAC = "18b430a1b2c3";

    private BleDriver() {
    }

    /** Seeds the stand-ins and the phone; pairingCode null for a camera set up from the list. */
    static BtleCamera world(StubServer server, String pairingCode) {
        server.addAccount(EMAIL, "secret");
        ApiStandIn.logIn(EMAIL, "secret");
        BtleCamera camera = nearCamera(server, pairingCode);
        // Hidden, so it is left out of the listed networks and can be reached only by typing its
        // name.
        camera.network("Attic", "[WPA2-PSK-CCMP][ESS]", -60, "upstairs1").hidden = true;
        return camera;
    }

    /**
     * A debug build on a phone with Bluetooth LE, and beside it the unset-up camera "Hall" with the
     * networks HomeNet and Cafe, known to the web API stand-in.
     */
    public static BtleCamera nearCamera(StubServer server, String pairingCode) {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        server.addCamera(null, UUID, "Hall").set("mac_address", MAC);
        BtleCamera camera = new BtleCamera("18:B4:30:A1:B2:C3", pairingCode);
        camera.network("HomeNet", "[WPA2-PSK-CCMP][ESS]", -45, "hunter22");
        camera.network("Cafe", "[ESS]", -70, null);
        // The lambda reads the key on each call, so the camera gets whatever password key the
        // server holds at that moment, not at this line.
        camera.cloudKey = () -> server.camera(UUID).passwordKey;
        BleRadio.place(camera, adapter());
        return camera;
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Runs the main looper in 100 ms steps of its clock, waiting on it for the stand-ins' replies, until done() holds. */
    static void runUntil(BooleanSupplier done) {
        // A 20 s wall-clock limit. Each turn moves the looper clock by 100 ms, so the 1 s adverts
        // come due every ten turns. Each turn then waits up to 10 ms for messages from other
        // threads, such as HTTP replies.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            ((ShadowPausedLooper) shadowOf(getMainLooper())).poll(10);
        }
        // Checked once more after the loop, so a timeout fails rather than returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    static void clickItem(ListView list, int position) {
        // Builds the row view from the adapter so performItemClick can hand the listener a view,
        // the position and the list's id for it, as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }
}
