/*
 * Runs the Wi-Fi step of Bluetooth camera setup. The paired device reports scanned networks and
 * connect results through BtlePairingListener callbacks. The fragment merges networks by SSID,
 * orders them for the list, and switches a ViewAnimator between the list, the security-type step
 * and the connecting message. Helper listener classes in the same package read and write its
 * package-private fields, so selectedSsid, customSsid, showErrorDialog and passwordDialog are
 * state shared with them. When the device reports setup complete, the fragment may update push
 * notifications, then looks up the camera and passes it to the host activity.
 */
package com.welrotia.android.btle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.welrotia.android.R;
import com.welrotia.android.ToolbarFragment;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.btle.BtleDeviceManager;
import com.welrotia.android.api.btle.BtleSetupTalk.WifiConnectStatus.Result;
import com.welrotia.android.api.btle.DCBluetoothDevice;
import com.welrotia.android.api.btle.DCBluetoothDevice.DCBluetoothError;
import com.welrotia.android.api.btle.BtlePairingListener;
import com.welrotia.android.api.btle.WifiNetwork;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.gcm.GcmRegistrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WifiSelectFragment extends ToolbarFragment implements BtlePairingListener {

    /**
     * Host activity callbacks. Set in onAttach and null while detached, so each use checks it
     * first.
     */
    BtleSetupListener host;

    /**
     * SSID of the latest connect attempt, used to fill the incorrect-password message.
     */
    String selectedSsid;

    /**
     * SSIDs in list order, backing WifiNetworkAdapter. After each scan its last entry is the
     * other-network label, which has no entry in networksBySsid.
     */
    List<String> ssids;

    /**
     * Strongest network per SSID from the latest scan. Created on the first scan and rebuilt on
     * each one.
     */
    Map<String, WifiNetwork> networksBySsid;

    private ViewAnimator viewAnimator;

    private TextView connectingText;
    private View connectingView;

    View securityTypeView;
    View wifiListContainer;

    private WifiNetworkAdapter adapter;

    /**
     * SSID the phone is on when the fragment is created, without quotes. It is null if Wi-Fi was
     * not connected. Used to pin that network to the top of the list.
     */
    private String connectedSsid;

    /**
     * Bluetooth device for the camera MAC argument. It stays null when no MAC was given.
     */
    DCBluetoothDevice device;

    /**
     * Created in onCreate, so posted runnables run on the thread of the fragment lifecycle calls.
     */
    private Handler handler;

    private AlertDialog errorDialog;
    /**
     * Latest password dialog, kept so that a BAD_PASSWORD result can reopen it with the error
     * label.
     */
    AlertDialog passwordDialog;
    /**
     * Set to false in onCreate and by every path that starts a connection. When true, connect
     * errors are reported by toast and errorDialog rather than inside the password dialog.
     */
    boolean showErrorDialog;

    /**
     * SSID typed in the custom network dialog, read when a security type is chosen.
     */
    String customSsid;

    public static WifiSelectFragment newInstance(String cameraMac) {
        WifiSelectFragment f = new WifiSelectFragment();
        Bundle b = new Bundle();
        // onCreate reads this key to find the device.
        b.putString("key_camera_mac", cameraMac);
        f.setArguments(b);
        return f;
    }

    public WifiSelectFragment() {
    }

    /**
     * The cast throws if the activity does not implement BtleSetupListener. Every host call checks
     * for null, because host is cleared in onDetach().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (BtleSetupListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        showErrorDialog = false;

        Bundle args = getArguments();
        String cameraMac = args.getString("key_camera_mac");

        if (cameraMac != null) {
            BtleDeviceManager deviceManager = BtleDeviceManager.getInstance(getActivity());
            device = deviceManager.getDevice(cameraMac);
            // Makes this fragment receive scan and connect callbacks until onStop clears the
            // listener.
            device.setPairingListener(this);
        }

        ssids = new ArrayList<String>();

        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        WifiManager wifiManager = null;

        // WifiManager is asked for the connection only when connectivity reports Wi-Fi connected,
        // so connectedSsid stays null on mobile data or with no network.
        if (connManager != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        }

        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {

                // strip the surrounding quotes
                String ssid = info.getSSID();
                // For example, a reported value of "Home" with its quotes is six characters long
                // and becomes Home.
                connectedSsid = ssid.substring(1, ssid.length() - 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wifi_select, container, false);

        viewAnimator = (ViewAnimator) v.findViewById(R.id.view_animator);
        ListView wifiList = (ListView) v.findViewById(R.id.list_wifi);
        securityTypeView = v.findViewById(R.id.security_type_view);
        wifiListContainer = v.findViewById(R.id.wifi_list_container);

        adapter = new WifiNetworkAdapter(this);
        wifiList.setAdapter(adapter);
        wifiList.setOnItemClickListener(new WifiItemClickListener(this));

        connectingView = v.findViewById(R.id.wifi_connecting_msg);
        connectingText = (TextView) connectingView.findViewById(R.id.connecting_wifi);

        // Both calls need views found above: securityTypeView for the list and viewAnimator for
        // the animations.
        setupSecurityList();
        setupAnimations();

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels pending API requests started with this fragment, such as loadCamera and the
        // notification update.
        WelrotiaApi.cancelRequests(this);

        if (device != null) {
            // The listener is cleared before the device is closed, detaching this fragment from
            // its callbacks.
            device.setPairingListener(null);
            device.close();
        }
    }

    @Override
    public void onWifiNetworksFound(List<WifiNetwork> networks) {
        // Switches to the list only when the user is not in the connecting or security-type step,
        // so a scan arriving then does not pull them away.
        if (connectingView.getVisibility() != View.VISIBLE
                && securityTypeView.getVisibility() != View.VISIBLE) {
            showView(wifiListContainer);
        }

        if (networksBySsid == null) {
            networksBySsid = new HashMap<String, WifiNetwork>();
        }

        // Clearing leaves only this scan's networks, so networks no longer seen drop out of the
        // list.
        networksBySsid.clear();

        for (WifiNetwork network : networks) {
            // For duplicate keys, the entry with the higher signal level is kept.
            if (networksBySsid.get(network.ssid) != null) {
                // For example, with Home at -70 already stored and Home at -50 arriving, -70 < -50
                // so the -50 entry replaces it. On equal levels the first one stays.
                if (networksBySsid.get(network.ssid).signalLevel < network.signalLevel) {
                    networksBySsid.put(network.ssid, network);
                }
            } else {
                networksBySsid.put(network.ssid, network);
            }
        }

        ssids.clear();
        ssids.addAll(networksBySsid.keySet());

        Collections.sort(ssids, new WifiSignalComparator(this));

        // move connected network to top of list
        if (connectedSsid != null && networksBySsid.containsKey(connectedSsid)) {
            // remove(Object) drops the sorted copy, so the SSID is not listed twice.
            ssids.remove(connectedSsid);
            ssids.add(0, connectedSsid);
        }

        // Appended last on every scan. WifiItemClickListener treats the last position as this
        // entry.
        ssids.add(getString(R.string.other_wifi));

        adapter.notifyDataSetChanged();

        if (host != null) {
            host.onWifiLoadingDone();
        }
    }

    @Override
    public void onStarted() {
        if (host != null) {
            host.onWifiSearching();
        }
    }

    @Override
    public void onBluetoothError(DCBluetoothError e) {
        switch (e) {
        // Only this error is handled, and any other DCBluetoothError is ignored here. OK on the
        // dialog shows the unknown-error toast through RetryDialogListener.
        case AUTH_API_REQUEST_ERROR:
            Builder builder = new Builder(getActivity());
            builder.setTitle(R.string.bluetooth_internet_connection_error_title)
                    .setMessage(R.string.bluetooth_internet_connection_error_message)
                    .setPositiveButton(android.R.string.ok, new RetryDialogListener(this));
            Dialog d = builder.create();
            d.show();
            break;
        }
    }

    @Override
    public void onWifiConnectResult(Result r) {

        // Returns before any handler post or string lookup when getActivity() gives null.
        if (getActivity() == null) {
            return;
        }

        String error = null;

        // Posted first on every result, so the list replaces the connecting view before the error
        // dialog posted below runs on the same handler.
        handler.post(new ShowWifiListRunnable(this));

        if (r == null) {
            // A null result is shown as the Bluetooth connection error dialog rather than a toast.
            handler.post(new ConnectionErrorRunnable(this));

        } else {
            switch (r) {
            case NETWORK_NOT_FOUND:
                error = getString(R.string.wifi_error_network_not_found);
                break;

            case NO_AUTH:
                error = getString(R.string.wifi_error_no_auth);
                break;

            case BAD_PASSWORD:
                // When showErrorDialog is false, as every connect path sets it, and a password
                // dialog exists, the message appears inside that dialog and error stays null. If
                // both are unset, nothing is shown.
                if (showErrorDialog) {
                    error = String.format(getString(R.string.wifi_error_incorrect_password), selectedSsid);
                } else if (passwordDialog != null) {

                    // otherwise we'll show a message in-dialog
                    TextView textLabel = (TextView) passwordDialog.findViewById(R.id.text_label);
                    error = null;
                    textLabel.setText(String.format(
                            getString(R.string.wifi_error_incorrect_password), selectedSsid));
                    textLabel.setVisibility(View.VISIBLE);
                    // Reopens the dialog that PasswordSubmitListener dismissed, with the same
                    // network and button listener, so the user can retype the password.
                    passwordDialog.show();
                }
                break;

            case NO_DHCP:
                error = getString(R.string.wifi_error_no_dhcp);
                break;

            case NO_INTERNET:
                error = getString(R.string.wifi_error_no_internet);
                break;

            default:
                error = getString(R.string.wifi_error_unknown);
            }

            // Only results mapped to a message reach the toast; the in-dialog BAD_PASSWORD case
            // skips it.
            if (error != null) {
                showToast(error);

                if (showErrorDialog) {
                    errorDialog.show();
                }
            }
        }

    }

    @Override
    public void onDisconnected(boolean timedOut) {
        if (host != null) {
            host.onCameraDisconnected(timedOut);
        }
    }

    // returns true if the back press was consumed
    public boolean handleBackPressed() {
        // Consumed only on the security type step, which goes back to the list.
        if (securityTypeView.getVisibility() == View.VISIBLE) {
            showView(wifiListContainer);
            return true;
        }
        return false;
    }

    // registers for push notifications first when a GCM id is available
    @Override
    public void onSetupComplete(final String cameraMac) {
        final String regId = GcmRegistrar.getRegistrationId(getActivity());
        // An empty id skips the notification update. In the other branch, NotificationUpdateTask
        // calls loadCamera once the update ends, either way.
        if (regId.equals("")) {
            loadCamera();

        } else {
            // The camera for the notification update is built from the MAC passed in, while
            // loadCamera looks it up by device.serialNumber.
            final Camera c = new Camera(cameraMac);
            c.updateCameraNotification(this, "gcm", regId, true, new NotificationUpdateTask(this));

        }
    }


    /**
     * Looks the camera up by device.serialNumber, so device must be set.
     */
    void loadCamera() {
        // CameraLookupTask hands the result to the host, or returns to the Wi-Fi list on failure.
        WelrotiaApi.getCamera(this, device.serialNumber, new CameraLookupTask(this));
    }


    void showUnknownError() {
        // Guarded because dialog buttons can fire after the fragment is detached, when
        // getActivity() is null and getString would throw.
        if (getActivity() != null) {
            showToast(getString(R.string.wifi_error_unknown));
        }
    }


    private void showSsidInputDialog() {

        Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.title_input_SSID);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_single_input, null);
        dialogBuilder.setView(dialogView);

        final EditText ssidInput = (EditText) dialogView.findViewById(R.id.input);

        dialogBuilder.setPositiveButton(android.R.string.ok, new SsidInputListener(this, ssidInput));
        dialogBuilder.setNegativeButton(android.R.string.cancel, new SsidCancelListener(this));
        AlertDialog dialog = dialogBuilder.create();
        // ADJUST_RESIZE makes the dialog window resize for the soft keyboard so the input stays
        // visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    void showPasswordDialog(final WifiNetwork network) {
        Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(String.format(getString(R.string.wifi_password_title), network.ssid));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_input_password, null);

        final EditText passwordInput = (EditText) dialogView.findViewById(R.id.password);
        final TextView label = (TextView) dialogView.findViewById(R.id.text_label);

        passwordInput.addTextChangedListener(new ErrorClearingWatcher(this, label));

        dialogBuilder.setView(dialogView);
        // No positive listener is set here. The real one is put on the button after show(), and a
        // listener set that way does not dismiss the dialog, so PasswordSubmitListener can keep it
        // open on a too-short password.
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        dialogBuilder.setNegativeButton(android.R.string.cancel, new PasswordCancelListener(this));

        // Replaces any earlier dialog in the field, so onWifiConnectResult can find this one's
        // label and reopen it.
        passwordDialog = dialogBuilder.create();
        passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        passwordDialog.show();
        // getButton comes after show() because the dialog's buttons are created when it is first
        // shown.
        passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new PasswordSubmitListener(this, passwordInput, network, label));
    }

    void showSsidInput() {
        showSsidInputDialog();
    }

    void showToast(String error) {
        final Toast t = Toast.makeText(getActivity(), error, Toast.LENGTH_LONG);
        // Converts 20 sp to pixels with the display metrics for the toast's offset from the top;
        // at a scaled density of 2.0 this is 40 px.
        final float pix = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources()
                .getDisplayMetrics());
        t.setGravity(Gravity.TOP, 0, (int) pix);
        t.show();
    }

    private void setupAnimations() {
        viewAnimator.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_fade_in));
        viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fade_out));
    }

    void showView(View v) {
        // Skips the switch when the view is already showing, so repeated calls do not replay the
        // animations or reset the title.
        if (v.getVisibility() != View.VISIBLE) {

            // Only the list resets the title here. The connecting and security-type steps set
            // their own title before calling this.
            if (v == wifiListContainer) {
                getActivity().setTitle(R.string.title_select_wifi);
            }

            // The view must be a direct child of the ViewAnimator for indexOfChild to find it.
            int index = viewAnimator.indexOfChild(v);
            viewAnimator.setDisplayedChild(index);
        }
    }

    void showConnecting(String ssid) {
        getActivity().setTitle(R.string.title_wifi_connecting);
        connectingText.setText(String.format(getString(R.string.connecting_wifi), ssid));
        showView(connectingView);
    }

    private void setupSecurityList() {
        ListView securityList = (ListView) securityTypeView.findViewById(R.id.list_security_type);
        String[] securityTypes = getResources().getStringArray(R.array.other_wifi_security_type_array);
        // SecurityTypeClickListener uses the row positions in this list as indexes into
        // NetworkSecurityType.values().
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_item_single_text, R.id.label, securityTypes);
        securityList.setAdapter(adapter);
        securityList.setOnItemClickListener(new SecurityTypeClickListener(this));
    }
}
