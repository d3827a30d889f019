/*
 * Scans for cameras over Bluetooth LE through the shared BtleDeviceManager and receives scan and
 * connection events as its listener. When a camera MAC address was given, it connects to the first
 * found device once the scan stops; otherwise the user picks a device from the list. The host
 * activity gets onDevicesFound and onDeviceSelected calls through the listener field, which is set
 * in onAttach. A ViewAnimator switches between a placement description and the device list
 * depending on how many devices are known. Errors end in a dialog, a new scan or the host activity
 * finishing.
 */
package com.welrotia.android.btle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.welrotia.android.R;
import com.welrotia.android.ToolbarFragment;
import com.welrotia.android.api.btle.BtleScanListener;
import com.welrotia.android.api.btle.BtleDeviceManager;
import com.welrotia.android.api.btle.BtleSetupError;
import com.welrotia.android.api.btle.DCBluetoothDevice;

import java.util.List;

/**
 * Part of the Welrotia PRO setup flow.
 */
@TargetApi(18)
public class BtleSearchFragment extends ToolbarFragment implements BtleScanListener {
    private static final String TAG = BtleSearchFragment.class.getSimpleName();
    /**
     * Host activity seen as OnDeviceSelectedListener; it is null between onDetach and the next
     * onAttach, so callbacks check it before use.
     */
    public OnDeviceSelectedListener listener;
    private DeviceListAdapter adapter;
    private ViewAnimator animator;
    private View placementDescription;
    private AlertDialog notFoundDialog;

    String cameraMacAddress;
    String pairingCode;
    BtleDeviceManager bluetoothManager;
    /**
     * The latest list handed over by onDevicesFound, kept by reference; onScanStarted clears it in
     * place.
     */
    List<DCBluetoothDevice> devices;
    ListView deviceList;

    /**
     * Packs the MAC address and pairing code under the keys onCreate reads back; either may be
     * null, and a null MAC address means the user picks the camera from the list.
     */
    public static BtleSearchFragment newInstance(String cameraMacAddress, String pairingCode) {
        Bundle bundle = new Bundle();
        bundle.putString("camera_mac_address", cameraMacAddress);
        bundle.putString("pairing_code", pairingCode);
        BtleSearchFragment fragment = new BtleSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraMacAddress = getArguments().getString("camera_mac_address");
        pairingCode = getArguments().getString("pairing_code");
        bluetoothManager = BtleDeviceManager.getInstance(getActivity());
        // Registering here routes every scan, connection and error callback below to this
        // fragment.
        bluetoothManager.setListener(this);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnDeviceSelectedListener.
        listener = (OnDeviceSelectedListener) activity;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // A screen that already lists devices is locked on return until onDevicesFound re-enables
        // it with fresh results.
        if (devices != null && devices.size() > 0) {
            deviceList.setEnabled(false);
        }

        // A scan starts only when no device is connected and Bluetooth is on; otherwise the screen
        // just waits.
        if (!bluetoothManager.isConnected() && bluetoothManager.isAdapterEnabled()) {
            bluetoothManager.startScan(cameraMacAddress, pairingCode);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Successful results for request code 1 are handed on to the host activity, which then
        // closes.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btle_search_device, container, false);
        animator = (ViewAnimator) view.findViewById(R.id.view_animator);
        deviceList = (ListView) view.findViewById(R.id.list_btle_cameras);
        adapter = new DeviceListAdapter(this);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
        placementDescription = view.findViewById(R.id.camera_placement_description);
        setupAnimations();
        return view;
    }

    @Override
    public final void onDeviceListChanged() {
        // Passing null counts as zero devices, so the placement description comes back if the list
        // was showing.
        updateVisibility(null);
    }

    @Override
    public final void onScanStopped() {
        if (getActivity() == null) {
            return;
        }

        // With a MAC address, the first found device is connected without user input, and progress
        // shows until onDeviceConnected or onConnectionTimeout. Without one, found devices wait in
        // the list for the user and nothing happens here.
        if (cameraMacAddress != null && devices != null && devices.size() > 0) {
            bluetoothManager.connectDevice(devices.get(0));
            setProgressVisible(true);
        } else if (devices == null || devices.size() == 0) {
            // The dialog is built once and reused, and is not shown again while it is still on
            // screen.
            if (notFoundDialog != null) {
                if (!notFoundDialog.isShowing()) {
                    notFoundDialog.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.no_device_found_title)
                        .setMessage(R.string.no_device_found_message)
                        .setPositiveButton(android.R.string.ok, new ConnectDeviceClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new CloseActivityClickListener(this));
                notFoundDialog = builder.create();
                notFoundDialog.show();
            }
        }
    }

    @Override
    public final void onDeviceConnected(DCBluetoothDevice dcBluetoothDevice) {
        setProgressVisible(false);

        if (listener != null) {
            listener.onDeviceSelected(dcBluetoothDevice);
        }
    }

    @Override
    public final void onDevicesFound(List<DCBluetoothDevice> devices) {
        if (listener != null) {
            listener.onDevicesFound();
        }

        // Stored even when the list stays hidden, since onScanStopped connects to its first entry.
        this.devices = devices;
        // The device list is shown only when no camera MAC address was given.
        if (cameraMacAddress == null) {
            deviceList.setEnabled(true);
            adapter.notifyDataSetChanged();
            updateVisibility(devices);
        }
    }

    @Override
    public final void onScanStarted() {
        // Clearing makes updateVisibility see zero devices, so the placement description returns
        // at the start of each scan.
        if (devices != null) {
            devices.clear();
        }
        adapter.notifyDataSetChanged();
        updateVisibility(devices);
    }

    @Override
    public final void onConnectionTimeout() {
        // With a fixed camera, a timeout ends the setup; in list mode the progress hides and the
        // scan starts over.
        if (cameraMacAddress != null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            setProgressVisible(false);
            bluetoothManager.startScan(cameraMacAddress, pairingCode);
        }
    }

    @Override
    public final void onDeviceError(String address, BtleSetupError error) {
        if (getActivity() == null) {
            return;
        }

        // The reported address has its colons stripped before a case-insensitive match, so
        // "AA:BB:CC:DD:EE:FF" matches a stored "aabbccddeeff". Errors for other devices, and
        // errors other than UNAUTHORIZED, are ignored.
        if (cameraMacAddress != null && address.replace(":", "").toLowerCase()
                .equals(cameraMacAddress.toLowerCase())) {
            if (error == BtleSetupError.UNAUTHORIZED) {
                Toast.makeText(getActivity(), R.string.camera_not_allow_to_setup, Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        }
    }

    /**
     * Switches the animator only when the other view is on screen, so repeated calls with the same
     * count do not replay the slide animations. For example, three devices while the description
     * shows brings in the list.
     */
    private void updateVisibility(List<DCBluetoothDevice> devices) {
        int count = devices == null ? 0 : devices.size();
        if (count > 0 && placementDescription.getVisibility() == View.VISIBLE) {
            animator.setDisplayedChild(animator.indexOfChild(deviceList));
        } else if (count == 0 && deviceList.getVisibility() == View.VISIBLE) {
            animator.setDisplayedChild(animator.indexOfChild(placementDescription));
        }
    }

    private void setupAnimations() {
        animator.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_fade_in));
        animator.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fade_out));
    }
}
