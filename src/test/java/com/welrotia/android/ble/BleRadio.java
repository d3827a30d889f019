package com.welrotia.android.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.welrotia.stubs.device.BtleCamera;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;

/**
 * The air between the phone and a camera stand-in, on Robolectric's Bluetooth shadows: the camera
 * advertises every second (delivered to the LE scans in progress while Bluetooth is on), and a GATT
 * connection to it discovers its setup service and comes up a moment after it is asked for; its
 * state changes reach the app as on a phone (see Phone).
 */
final class BleRadio {
    private BleRadio() {
    }

    static void place(BtleCamera camera, BluetoothAdapter adapter) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(camera.address);
        // Any connectGatt to this device ends in connect() for this camera.
        shadowOf(device).setGattConnectionInterceptor(gatt -> connect(camera, gatt));
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.isEnabled()) {
                    // Iterates a copy, so a callback that stops its scan from inside onLeScan does
                    // not change the collection being walked.
                    for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        scan.onLeScan(device, camera.rssi, camera.scanRecord());
                    }
                }
                // Re-posted on every run, whether Bluetooth is on or off, so adverts start
                // reaching scans as soon as the adapter is enabled.
                main.postDelayed(this, 1000);
            }
        });
    }

    private static void connect(BtleCamera camera, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(camera.newLink());
        // The callback that camera.link returns for the Phone is what the shadow calls from now
        // on; Phone holds the app's original callback.
        shadow.setGattCallback(camera.link(new Phone(shadow, shadow.getGattCallback())));
        // Posted, so connectGatt returns before the connected state is reported.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(camera.address));
    }

    /**
     * The app's end of a link. As on a phone, a change of the link's state reaches the app after
     * the call that made it, and not at all once the app has closed the connection.
     */
    private static final class Phone extends BluetoothGattCallback {
        private final ShadowBluetoothGatt shadow;
        private final BluetoothGattCallback app;

        Phone(ShadowBluetoothGatt shadow, BluetoothGattCallback app) {
            this.shadow = shadow;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Checked when the post runs, not when the change happened, so a close() in
                // between drops the report.
                if (!shadow.isClosed()) {
                    app.onConnectionStateChange(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The other events pass straight through within the same call.
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }
    }
}
