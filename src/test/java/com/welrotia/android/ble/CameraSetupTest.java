package com.welrotia.android.ble;

import static com.welrotia.android.ble.BleDriver.EMAIL;
import static com.welrotia.android.ble.BleDriver.UUID;
import static com.welrotia.android.ble.BleDriver.adapter;
import static com.welrotia.android.ble.BleDriver.clickItem;
import static com.welrotia.android.ble.BleDriver.runUntil;
import static com.welrotia.android.ble.BleDriver.world;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotia.android.MainActivity;
import com.welrotia.android.PlaybackFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.btle.BtleDeviceManager;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.btle.BtleSetupActivity;
import com.welrotia.android.btle.CameraQrScanFragment;
import com.welrotia.android.gcm.GcmRegistrar;
import com.welrotia.android.btle.CameraAlertsSettingActivity;
import com.welrotia.android.setup.HdSetupFragment;
import com.welrotia.stubs.device.BtleCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a camera from the My cameras setup button: the chooser, the HD page, and the Bluetooth LE
 * setup of the camera stand-in through its screens as a new user meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSetupTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();
    /**
     * Set by openChooser and shared with the helpers. startBluetoothSetup leaves this activity
     * stopped, and tests restart it to receive results.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @After
    public void releaseBluetooth() {
        // Runs after every test, passed or failed, so the device manager got through getInstance
        // is released before the next test starts.
        BtleDeviceManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void chooserOpensTheHdSetupPage() {
        world(standIn.server, null);
        openChooser();
        current().getView().findViewById(R.id.btn_set_up_welrotia).performClick();
        // The page change happens on the looper, so the click alone does not put the new fragment
        // in place.
        runUntil(() -> current() instanceof HdSetupFragment);
        assertEquals("Welrotia HD setup", main.getTitle().toString());
    }

    @Test
    public void newCameraIsSetUpIntoPlayback() {
        BtleCamera camera = world(standIn.server, null);
        BtleSetupActivity setup = searchAndConnect();
        ListView wifi = (ListView) setup.findViewById(R.id.list_wifi);
        // The camera's two visible networks come first and the row for typing a name last; the
        // hidden Attic is not listed.
        assertEquals("HomeNet", wifi.getAdapter().getItem(0));
        assertEquals("Cafe", wifi.getAdapter().getItem(1));
        assertEquals("Other network…", wifi.getAdapter().getItem(2));

        // hunter22 is the password the camera was given for HomeNet, so the join succeeds.
        submitPassword(setup, wifi, 0, "hunter22");
        // The location list can exist before its adapter is set; both are needed before a row can
        // be clicked.
        runUntil(() -> setup.findViewById(R.id.list_camera_location) != null
                && ((ListView) setup.findViewById(R.id.list_camera_location)).getAdapter() != null);
        ListView locations = (ListView) setup.findViewById(R.id.list_camera_location);
        assertEquals("Select a location", setup.getTitle().toString());
        assertEquals("HomeNet", camera.joinedSsid);
        assertEquals(EMAIL, standIn.server.camera(UUID).owner);
        // Alerts go to the push id the app registered at start.
        assertEquals(GcmRegistrar.getRegistrationId(setup), standIn.server.camera(UUID).notifications.get("gcm")[0]);

        // The fourth row; afterwards the server holds Kitchen as the camera's place.
        clickItem(locations, 3);
        Intent alertsIntent = nextStarted(setup, CameraAlertsSettingActivity.class);
        // Built from the started intent so the activity gets its extras. Pressing yes writes the
        // alert setting to the server before the activity finishes.
        Activity alerts = Robolectric.buildActivity(CameraAlertsSettingActivity.class, alertsIntent).setup().get();
        alerts.findViewById(R.id.btn_yes).performClick();
        runUntil(alerts::isFinishing);
        assertEquals("Kitchen", standIn.server.camera(UUID).fields.get("where"));
        assertEquals(true, standIn.server.camera(UUID).properties.get("notify.enabled"));

        // Activities built apart are not linked, so each result is passed on by hand: first the
        // alerts result to setup, then setup's result to main after restarting it.
        shadowOf(setup).receiveResult(alertsIntent, Activity.RESULT_OK, shadowOf(alerts).getResultIntent());
        assertTrue(setup.isFinishing());
        // Kept before main restarts, so the result code and data read below are the ones setup
        // finished with.
        ShadowActivity finished = shadowOf(setup);
        mainController.restart();
        shadowOf(main).receiveResult(setup.getIntent(), finished.getResultCode(), finished.getResultIntent());
        mainController.resume();
        runUntil(() -> current() instanceof PlaybackFragment);
        // The playback page carries the new camera as its argument, marked as owned by this user.
        Camera playing = (Camera) current().getArguments().getSerializable("camera");
        assertEquals(UUID, playing.uuid);
        assertTrue(playing.is_owned);
    }

    @Test
    public void wrongPasswordShowsTheIncorrectPasswordError() {
        BtleCamera camera = world(standIn.server, null);
        BtleSetupActivity setup = searchAndConnect();
        // letmein99 is not HomeNet's password, so the camera refuses the join. The error shows
        // inside the same dialog, which stays open.
        AlertDialog dialog = submitPassword(setup, (ListView) setup.findViewById(R.id.list_wifi), 0, "letmein99");
        TextView label = (TextView) dialog.findViewById(R.id.text_label);
        runUntil(() -> label.getVisibility() == View.VISIBLE);
        assertEquals("Incorrect password for HomeNet.", label.getText().toString());
        assertTrue(dialog.isShowing());
        assertNull(camera.joinedSsid);
        assertNull(standIn.server.camera(UUID).owner);
    }

    @Test
    public void hiddenNetworkIsJoinedByNameAndSecurityType() {
        BtleCamera camera = world(standIn.server, null);
        BtleSetupActivity setup = searchAndConnect();
        // Row 2 is the entry for typing a network name.
        clickItem((ListView) setup.findViewById(R.id.list_wifi), 2);
        AlertDialog ssidDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ssidDialog.findViewById(R.id.input)).setText("Attic");
        ssidDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A typed name leads to the security type list before any password is asked for.
        runUntil(() -> setup.findViewById(R.id.security_type_view).getVisibility() == View.VISIBLE);
        assertEquals("Other network", setup.getTitle().toString());
        // The third security type row, then the password the camera holds for Attic.
        submitPassword(setup, (ListView) setup.findViewById(R.id.list_security_type), 2, "upstairs1");
        runUntil(() -> "Attic".equals(camera.joinedSsid));
        runUntil(() -> setup.findViewById(R.id.list_camera_location) != null);
    }

    @Test
    public void cameraDroppingTheLinkEndsTheSetup() {
        world(standIn.server, null);
        BtleSetupActivity setup = searchAndConnect();
        // Drops the link from the Bluetooth side with a success status and a disconnected state,
        // as when the camera goes away on its own.
        shadowOf(BtleDeviceManager.getInstance(setup).getDevice(UUID).bluetoothDevice)
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        runUntil(setup::isFinishing);
        assertEquals("The camera disconnected. Please start the setup again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledBluetoothSetupOpensTheLabelScan() {
        world(standIn.server, null);
        BtleSetupActivity setup = startBluetoothSetup();
        // Back from the camera list cancels setup; main then gets RESULT_CANCELED with no data and
        // opens the label scan.
        setup.onBackPressed();
        assertTrue(setup.isFinishing());
        mainController.restart();
        shadowOf(main).receiveResult(setup.getIntent(), Activity.RESULT_CANCELED, null);
        mainController.resume();
        runUntil(() -> current() instanceof CameraQrScanFragment);
    }

    @Test
    public void cameraTheServerDoesNotKnowIsNotListed() {
        world(standIn.server, null);
        // The advert's address no longer matches any camera on the server, so the app lists
        // nothing.
        standIn.server.camera(UUID).set("mac_address", "18b4300000ff");
        BtleSetupActivity setup = startBluetoothSetup();
        // The placement guidelines dialog from startBluetoothSetup stays the latest until the new
        // one appears, so there is always a dialog to read a title from.
        runUntil(() -> "No camera found".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(0, ((ListView) setup.findViewById(R.id.list_btle_cameras)).getAdapter().getCount());
    }

    // ---------------------------------------------------------------------------------------------

    private Fragment current() {
        // Null until MainActivity has shown a page under this tag.
        return main.getSupportFragmentManager().findFragmentByTag("current_fragment");
    }

    private void openChooser() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        View button = main.findViewById(R.id.setup_welrotia);
        // setup() brings the activity to resumed, but the button counts as shown only once the
        // page it sits on is up.
        runUntil(button::isShown);
        button.performClick();
        // The chooser counts as open once its view holds the Pro button.
        runUntil(() -> current() != null && current().getView() != null
                && current().getView().findViewById(R.id.btn_set_up_welrotia_pro) != null);
        assertEquals("Add a camera", main.getTitle().toString());
    }

    /** From My cameras through the chooser and the welcome page, turning Bluetooth on when asked. */
    private BtleSetupActivity startBluetoothSetup() {
        openChooser();
        current().getView().findViewById(R.id.btn_set_up_welrotia_pro).performClick();
        runUntil(() -> current().getView() != null && current().getView().findViewById(R.id.btn_find_devices) != null);
        assertEquals("Welrotia Pro setup", main.getTitle().toString());
        // Tapping the description opens the placement guidelines, which are dismissed before Find
        // devices is pressed.
        current().getView().findViewById(R.id.btle_welcome_description).performClick();
        AlertDialog guidelines = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("placement guidelines", shadowOf(guidelines).getTitle().toString());
        guidelines.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        current().getView().findViewById(R.id.btn_find_devices).performClick();
        // Bluetooth starts off, so the app first asks to turn it on. Any started activity is
        // accepted here, and the action is checked instead.
        Intent enable = nextStarted(main, null);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Enabled before the result arrives, so the app finds the adapter on when it reacts to
        // RESULT_OK.
        shadowOf(adapter()).setEnabled(true);
        shadowOf(main).receiveResult(enable, Activity.RESULT_OK, null);
        Intent setupIntent = nextStarted(main, BtleSetupActivity.class);
        // Main is paused and stopped as when the setup screen covers it; tests restart and resume
        // it to hand back results.
        mainController.pause().stop();
        return Robolectric.buildActivity(BtleSetupActivity.class, setupIntent).setup().get();
    }

    /** Lists the camera stand-in, connects to it and waits for its Wi-Fi networks. */
    private BtleSetupActivity searchAndConnect() {
        BtleSetupActivity setup = startBluetoothSetup();
        ListView cameras = (ListView) setup.findViewById(R.id.list_btle_cameras);
        // The camera appears after an advert, which comes within a second of looper time once the
        // scan is running.
        runUntil(() -> cameras.getAdapter().getCount() == 1);
        assertEquals("Select a camera", setup.getTitle().toString());
        // A fresh row from the adapter, so its texts can be read without a layout pass.
        View row = cameras.getAdapter().getView(0, null, cameras);
        assertEquals("Hall", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Serial number: cam-new", ((TextView) row.findViewById(R.id.serial_number)).getText().toString());
        clickItem(cameras, 0);
        runUntil(() -> setup.findViewById(R.id.list_wifi) != null
                && ((ListView) setup.findViewById(R.id.list_wifi)).getAdapter().getCount() == 3);
        assertEquals("Select a Wi-Fi network", setup.getTitle().toString());
        return setup;
    }

    private AlertDialog submitPassword(Activity setup, ListView list, int position, String password) {
        clickItem(list, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checked before the looper runs, so the page title has to change within the click itself.
        assertEquals("Connecting", setup.getTitle().toString());
        return dialog;
    }

    private static Intent nextStarted(Activity from, Class<?> type) {
        // peek leaves the intent queued until one is there; get then takes it off, so the next
        // call sees the following start.
        runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // With type null any started activity passes.
        assertFalse(type != null && !next.getComponent().getClassName().equals(type.getName()));
        return next;
    }
}
