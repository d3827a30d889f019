/*
 * Central entry point for Bluetooth LE camera setup: a single shared manager that scans for
 * advertising devices, collects the ones the server recognises, and holds at most one connected
 * device. The scan path is ScanCallback, then DeviceFoundRunnable on this manager's handler, then
 * a server lookup whose DeviceRegistrationCallback fills devices and devicesByKey and notifies the
 * BtleScanListener. pendingConnections counts those lookups, and onScanStopped waits until the
 * count is zero. A scan ends after 15 seconds through ScanStopRunnable, or when connectDevice is
 * called. The connected device reports back through the BtleConnectionListener methods.
 */
package com.welrotia.android.api.btle;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.welrotia.android.api.WelrotiaApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NewApi lint is suppressed for the LE scan calls, so callers are expected to check
 * isBluetoothSupported before using the manager.
 */
@SuppressLint("NewApi")
public class BtleDeviceManager implements BtleConnectionListener {

	private static final String TAG = BtleDeviceManager.class.getSimpleName();

	/**
	 * Single shared instance; release() sets it back to null so the next getInstance call builds a
	 * fresh manager.
	 */
	private static BtleDeviceManager instance;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	Handler handler;
	List<DCBluetoothDevice> devices;
	List<BluetoothDevice> scannedDevices;
	Map<String, DCBluetoothDevice> devicesByKey;
	boolean scanning;
	BtleScanListener listener;
	/**
	 * Number of server lookups started by DeviceFoundRunnable that have not yet finished in
	 * DeviceRegistrationCallback; onScanStopped is held back while this is above zero.
	 */
	int pendingConnections;
	private DCBluetoothDevice connectedDevice;
	Context context;
	private BluetoothAdapter.LeScanCallback scanCallback;
	/**
	 * Created once per manager, so handler.removeCallbacks can find and cancel the same instance
	 * that startScan posted.
	 */
	private final Runnable stopScanTask = new ScanStopRunnable(this);

	/**
	 *
	 * @return if bluetooth smart is supported
	 */
	public static boolean isBluetoothSupported() {
		// LE scanning needs API 18 (JELLY_BEAN_MR2) and a default adapter; the checks
		// short-circuit, so the adapter is only queried when the first two hold.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& WelrotiaApi.hasBluetoothLe()
				&& BluetoothAdapter.getDefaultAdapter() != null;
	}

	/**
	 *
	 * @return if bluetooth is enabled on device
	 */
	public static boolean isBluetoothEnabled() {
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	private BtleDeviceManager(Context context) {
		this.context = context;
		// The no-argument Handler binds to the calling thread's Looper, so the first getInstance
		// call must come from a thread that has one; every scan-stop, device-found and disconnect
		// runnable later runs on that thread.
		handler = new Handler();
		devices = new ArrayList<DCBluetoothDevice>();
		scannedDevices = new ArrayList<BluetoothDevice>();
		devicesByKey = new HashMap<String, DCBluetoothDevice>();
		bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
	}

	public static BtleDeviceManager getInstance(Context context) {
		if (instance == null) {
			synchronized (BtleDeviceManager.class) {
				if (instance == null) {
					// Only the application context is kept, so the long-lived singleton holds no
					// Activity.
					instance = new BtleDeviceManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public final void release() {
		synchronized (BtleDeviceManager.class) {
			instance = null;
		}
		// Listeners are detached before close, so any later callback from this device that checks
		// them for null reaches nobody.
		if (connectedDevice != null) {
			connectedDevice.setPairingListener(null);
			connectedDevice.setSetupListener(null);
			connectedDevice.close();
			connectedDevice = null;
		}

		bluetoothAdapter.stopLeScan(scanCallback);
		// Drops the pending 15-second stop task and any DeviceFoundRunnable or
		// ManagerDisconnectRunnable that has not run yet.
		handler.removeCallbacksAndMessages(null);
		SetupSessionCache.clear();
	}

	public final void setListener(BtleScanListener listener) {
		this.listener = listener;
	}

	public final boolean isAdapterEnabled() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	/**
	 * Start the BLE scan process
	 * @param serial serial number of camera. can be null
	 * @param pairCode pair code of camera. can be null
	 */
	public final void startScan(String serial, String pairCode) {
		// Both or neither: with a serial the scan looks for that one device only (see
		// DeviceFoundRunnable); with neither it lists devices that lack the valid setup marker.
		if ((serial == null && pairCode != null) || (serial != null && pairCode == null)) {
			throw new IllegalArgumentException("serial and pair code only could be both null or not null in the same time");
		}
		// If the adapter is missing or off, the call returns without any listener callback.
		if (isAdapterEnabled()) {
			scannedDevices.clear();
			devicesByKey.clear();
			devices.clear();
			pendingConnections = 0;

			/* notify listener that the scan has started*/
			if (listener != null) {
				listener.onScanStarted();
				listener.onDeviceListChanged();
			}

			// Ends a scan still running under the previous callback; stopLeScan has to be given
			// the same callback object that started the scan.
			bluetoothAdapter.stopLeScan(scanCallback);
			// Each scan gets its own callback carrying the serial and pair code that
			// DeviceFoundRunnable and DeviceRegistrationCallback read later.
			scanCallback = new ScanCallback(this, serial, pairCode);
			/* reset values */
			pendingConnections = 0;
			bluetoothAdapter.startLeScan(scanCallback);
			scanning = true;

			/* update device list if needed */
			if (listener != null) {
				listener.onDeviceListChanged();
			}
			/* stop scan automatically */
			handler.removeCallbacks(stopScanTask);
			handler.postDelayed(stopScanTask, 15 * 1000);
		}
	}

	/**
	 *
	 * connect to a bluetooth device
	 * @param btleDevice device instance {@link DCBluetoothDevice}
	 */
	public final void connectDevice(DCBluetoothDevice btleDevice) {
		// A null device, or the one already connected, is ignored, so repeated calls do not
		// reconnect.
		if (btleDevice != null && connectedDevice != btleDevice) {
			disconnectDevice();
			this.connectedDevice = btleDevice;
			connectedAddress = connectedDevice.bluetoothDevice.getAddress();
			// The manager becomes the device's setup listener and receives its onConnected,
			// onDisconnected and onConnectionTimeout calls.
			btleDevice.setSetupListener(this);
			// Scanning stops before the connect; lookups still pending keep onScanStopped deferred
			// until they finish.
			stopScan();

			btleDevice.connect();
		}
	}

	/**
	 * disconnect the device if connected
	 */
	public final void disconnectDevice() {
		if (connectedDevice != null) {
			connectedDevice.close();
			connectedDevice = null;
			connectedAddress = null;
		}
	}

	/**
	 * Kept alongside connectedDevice for the timeout log message and cleared together with it.
	 */
	private String connectedAddress;

	public final boolean isConnected() {
		return connectedDevice != null;
	}

	/**
	 * Keyed by the serialNumber that DeviceRegistrationCallback stores; returns null until that
	 * device's lookup succeeds, and again after the next startScan clears the map.
	 */
	public final DCBluetoothDevice getDevice(String serialNumber) {
		return devicesByKey.get(serialNumber);
	}

	/**
	 * Reached through ServicesReadyRunnable once the setup read and write characteristics are
	 * found.
	 */
	@Override
	public final void onConnected() {
		BtleUtils.log("onGattServicesDiscovered");
		if (listener != null) {
			listener.onDeviceConnected(connectedDevice);
		}
	}

	/**
	 * DeviceGattCallback calls this straight from the GATT callback thread, so the actual
	 * disconnect is posted to this manager's handler.
	 */
	@Override
	public final void onDisconnected() {
		handler.post(new ManagerDisconnectRunnable(this));
	}

	//TODO::investigate
	@Override
	public final void onConnectionTimeout() {
		// Reached from ConnectTimeoutRunnable or after 60 s of GATT retries; the address is logged
		// before disconnectDevice clears it.
		BtleUtils.log(connectedAddress + " connection time out");
		if (listener != null) {
			listener.onConnectionTimeout();
		}
		disconnectDevice();
	}

	final void stopScan() {
		// Acts only while scanning, so a call after the scan has already ended sends no second
		// onScanStopped.
		if (scanning) {
			bluetoothAdapter.stopLeScan(scanCallback);
			// This manager is the same object DeviceFoundRunnable passes to
			// WelrotiaApi.checkBluetoothViewable.
			WelrotiaApi.cancelRequests(this);
			BtleUtils.log("stopScanLE");
			scanning = false;

			if (listener != null) {
				// While lookups are pending, DeviceRegistrationCallback.finishAttempt sends
				// onScanStopped when the last one ends.
				if (pendingConnections == 0) {
					listener.onScanStopped();
				}
			}
		}
	}

}
