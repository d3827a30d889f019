/*
 * Drives camera setup as a small state machine. The search fragment reports found and selected
 * devices, the Wi-Fi fragments report progress through BtleSetupListener, and the location
 * fragment hands back the updated camera. Each step swaps fragments in fragment_container and
 * fragment_container_lifted, updates the step icons and title, and sets state, which stepBack
 * reads to undo a step. After the location is set, the alerts screen opens with request code 1,
 * and its success returns the owned camera to whoever started this activity. The shared device
 * manager is released when the activity is destroyed.
 */
package com.welrotia.android.btle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;
import com.welrotia.android.api.btle.BtleDeviceManager;
import com.welrotia.android.api.btle.DCBluetoothDevice;
import com.welrotia.android.api.models.Camera;

/**
 * The entry point for setting up a Welrotia PRO.
 * <p/>
 * States:
 * $SEARCH_DEVICE > $DEVICE_FOUND > $SETUP_WIFI > $SET_LOCATION
 */
public class BtleSetupActivity extends TrackedActivity implements BtleSetupListener,
        OnDeviceSelectedListener, OnCameraLocationListener {
    private View processingIcon;
    private View wifiIcon;
    private View placementIcon;
    private WifiLoadingFragment wifiLoadingFragment;
    private WifiSelectFragment wifiSelectFragment;
    private Fragment locationFragment;
    /**
     * Set by showSearchFragment in onCreate before any back press can occur, so stepBack never
     * switches on null.
     */
    private State state;
    private String cameraMacAddress;
    private String pairingCode;
    private Camera camera;

    static enum State {
        SEARCH_DEVICE,
        DEVICE_FOUND,
        SETUP_WIFI,
        SET_LOCATION
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        cameraMacAddress = getIntent().getStringExtra("camera_mac_address");
        pairingCode = getIntent().getStringExtra("pairing_code");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_welrotia_pro_setup);
        processingIcon = findViewById(R.id.icon_processing);
        wifiIcon = findViewById(R.id.icon_wifi);
        placementIcon = findViewById(R.id.icon_placement);

        showSearchFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared device manager once setup ends, whatever step it reached.
        BtleDeviceManager.getInstance(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the alerts screen launched from onLocationUpdated, which also set
        // camera. Only success marks the camera owned and returns it; any other result leaves this
        // screen open.
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {

                Intent result = new Intent();
                camera.is_owned = true;
                result.putExtra("camera", camera);
                setResult(Activity.RESULT_OK, result);
                finish();

            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home behaves like back: a handled step back consumes the click, otherwise the
            // default handling runs.
            return stepBack() || super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!stepBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDevicesFound() {
        // Only the first batch of results during the search step changes the header; later calls
        // are ignored. showStepIcon(0) hides all three icons.
        if (State.SEARCH_DEVICE.equals(state)) {
            showStepIcon(0);
            state = State.DEVICE_FOUND;
            setTitle(R.string.title_select_camera);
        }
    }

    @Override
    public final void onDeviceSelected(DCBluetoothDevice device) {
        showWifiSetup(device);
    }

    @Override
    public final void onWifiSearching() {
        // Requires that showWifiSetup created the loading fragment and that its view exists, since
        // setStatus writes to a view found in onViewCreated.
        wifiLoadingFragment.setStatus(getString(R.string.wifi_searching));
    }

    @Override
    public final void onWifiLoadingDone() {
        // Only the loading fragment leaves; the Wi-Fi list in fragment_container_lifted stays.
        getSupportFragmentManager().beginTransaction().remove(wifiLoadingFragment).commit();
    }

    @Override
    public final void onCameraDisconnected(boolean timedOut) {
        finish();
        Toast toast = Toast.makeText(this,
                timedOut ? R.string.camera_timeout_error : R.string.camera_disconnected_error,
                Toast.LENGTH_LONG);
        // The toast sits at the top, offset by 20 sp converted to pixels; at a scaled density of 2
        // that is 40 pixels.
        toast.setGravity(Gravity.TOP, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                        getResources().getDisplayMetrics()));
        toast.show();
    }

    @Override
    public final void onLocationUpdated(Camera newCamera) {
        this.camera = newCamera;

        Intent alertsIntent = new Intent(this, CameraAlertsSettingActivity.class);
        alertsIntent.putExtra("camera", newCamera);
        // Request code 1 is matched in onActivityResult to finish the whole setup.
        startActivityForResult(alertsIntent, 1);
    }

    @Override
    public final void onLocationReady(Camera camera) {
        // Disconnects the camera and drops both Wi-Fi fragment references; the Wi-Fi list itself
        // is replaced by the location fragment in fragment_container_lifted below.
        removeWifiLoadingFragment();
        wifiLoadingFragment = null;
        wifiSelectFragment = null;

        locationFragment = CameraLocationFragment.newInstance(camera);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit.
        transaction.setCustomAnimations(R.anim.slide_up_fade_in, R.anim.slide_down_fade_out, R.anim.slide_down_fade_out,
                R.anim.slide_up_fade_in);
        transaction.replace(R.id.fragment_container_lifted, locationFragment);
        transaction.commit();

        showStepIcon(3);
        setTitle(R.string.title_select_location);
        state = State.SET_LOCATION;
    }

    /**
     * Exactly one icon shows for steps 1 to 3; any other number, such as 0, hides all three.
     */
    private void showStepIcon(int step) {
        processingIcon.setVisibility(step == 1 ? View.VISIBLE : View.INVISIBLE);
        wifiIcon.setVisibility(step == 2 ? View.VISIBLE : View.INVISIBLE);
        placementIcon.setVisibility(step == 3 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns true when the back action was handled here. In SETUP_WIFI, the Wi-Fi fragment may
     * consume it first; otherwise both Wi-Fi fragments go and the camera is disconnected. Then
     * list mode returns to search, while a fixed MAC address returns false so the activity closes.
     * SET_LOCATION returns to search, and other states use default back handling.
     */
    private boolean stepBack() {
        switch (state) {
            case SETUP_WIFI:
                if (wifiSelectFragment.handleBackPressed()) {
                    return true;
                }

                removeWifiSelectFragment();
                removeWifiLoadingFragment();

                if (cameraMacAddress == null) {
                    showSearchFragment();
                    return true;
                }
                break;
            case SET_LOCATION:
                removeLocationFragment();
                showSearchFragment();
                return true;
            default:
                return false;
        }
        return false;
    }

    private void removeLocationFragment() {
        if (locationFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(locationFragment).commit();
            locationFragment = null;
        }
    }

    private void removeWifiLoadingFragment() {
        // Disconnects before removing, so each path through here drops the device connection; the
        // field itself is not cleared.
        BtleDeviceManager.getInstance(this).disconnectDevice();
        getSupportFragmentManager().beginTransaction().remove(wifiLoadingFragment).commit();
    }

    private void removeWifiSelectFragment() {
        getSupportFragmentManager().beginTransaction().remove(wifiSelectFragment).commit();
        wifiSelectFragment = null;
    }

    private void showSearchFragment() {
        BtleSearchFragment searchFragment = BtleSearchFragment.newInstance(cameraMacAddress,
                pairingCode);
        // Uses add rather than replace; the back and location paths empty fragment_container
        // before calling this.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, searchFragment).commit();

        showStepIcon(1);
        state = State.SEARCH_DEVICE;
    }

    private void showWifiSetup(DCBluetoothDevice device) {
        wifiLoadingFragment = new WifiLoadingFragment();
        // The loading fragment shows its searching status right away only when the MAC address or
        // pairing code is missing.
        if (this.cameraMacAddress == null || this.pairingCode == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("loading_wifi", true);
            wifiLoadingFragment.setArguments(bundle);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up_fade_in, R.anim.slide_down_fade_out, R.anim.slide_down_fade_out,
                R.anim.slide_up_fade_in);
        // Replacing fragment_container takes the search fragment off screen.
        transaction.replace(R.id.fragment_container, wifiLoadingFragment);
        transaction.commit();
        showStepIcon(2);

        // The Wi-Fi list is keyed to the selected device's serial number and fills
        // fragment_container_lifted in its own transaction.
        wifiSelectFragment = WifiSelectFragment.newInstance(device.serialNumber);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up_fade_in, R.anim.slide_down_fade_out, R.anim.slide_down_fade_out,
                R.anim.slide_up_fade_in);
        transaction.replace(R.id.fragment_container_lifted, wifiSelectFragment);
        transaction.commit();

        state = State.SETUP_WIFI;
        setTitle(R.string.title_select_wifi);
    }
}
