/*
 * Receives GATT events for one DCBluetoothDevice and moves the follow-up work onto device.handler
 * through small runnables. A successful connect cancels the connect timeout and hands service
 * discovery to the handler. When discovery finds both the read and the write characteristic of the
 * setup service, the callback adopts the gatt and posts ServicesReadyRunnable. Generic status 133
 * is retried until 60 s after device.connectTime, then it is reported as a timeout. Successful
 * reads and writes forward their values to handleCharacteristicRead and handleCharacteristicWrite.
 */
package com.welrotia.android.api.btle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class DeviceGattCallback extends BluetoothGattCallback
{
    final DCBluetoothDevice device;

    DeviceGattCallback(DCBluetoothDevice device)
    {
        this.device = device;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        super.onConnectionStateChange(gatt, status, newState);

        // After close, late events only reset the device's state, so a closed device never moves
        // on or notifies anyone.
        if (device.closed)
        {
            device.resetState();
            return;
        }
        BtleUtils.log("thread : " + Thread.currentThread().getName());
        BtleUtils.log("onConnectionStateChange : " + status + " " + newState);
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED)
        {
            // Float division gives fractional seconds: 2 500 ms logs as 2.5s.
            BtleUtils.log("Successfully connected in " + (System.currentTimeMillis() - device.connectTime) / 1000.0f + "s");
            device.cancelConnectTimeout();
            // The next step, with this gatt, is handed to device.handler as
            // ServiceDiscoveryRunnable.
            device.handler.post(new ServiceDiscoveryRunnable(gatt));

        } else if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_DISCONNECTED)
        {
            // connectStartTime is set only when the services are ready, and the division is
            // integer, so this logs whole seconds since then.
            BtleUtils.log("Disconnected, Duration: " + (System.currentTimeMillis() - device.connectStartTime) / 1000);
            device.cancelConnectTimeout();

            if (device.pairingListener != null)
            {
                // The pairing listener is told on the handler; the setup listener below is called
                // on this thread, and BtleDeviceManager reposts the work itself.
                device.handler.post(new DisconnectNotifyRunnable(this));
            }

            if (device.setupListener != null)
            {
                device.setupListener.onDisconnected();
            }

            gatt.close();
        } else if (status != BluetoothGatt.GATT_SUCCESS)
        {
            // Whatever the failure, this gatt is disconnected and closed and the connect timeout
            // cancelled; only status 133 leads to a retry or a timeout report.
            DCBluetoothDevice.reportGattStatus("Bluetooth Gatt Issue Detected", status);

            gatt.disconnect();
            gatt.close();

            device.cancelConnectTimeout();

            // 133 is the generic GATT error status
            if (status == 133 && (newState == BluetoothProfile.STATE_CONNECTED || newState == BluetoothProfile.STATE_DISCONNECTED))
            {
                final long elapsed = System.currentTimeMillis() - device.connectTime;
                // Measured from device.connectTime: a 133 at 45 000 ms posts a retry, while one at
                // 61 000 ms reports onConnectionTimeout and resets the device.
                if (elapsed > 60000L)
                {
                    // We have been trying to connect for too long. Giving up.
                    DCBluetoothDevice.reportGattStatus("Time out detected", status);
                    if (device.setupListener != null)
                    {
                        device.setupListener.onConnectionTimeout();
                    }
                    device.resetState();
                } else
                {
                    device.handler.post(new RetryConnectRunnable(this));
                }
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        super.onServicesDiscovered(gatt, status);
        BtleUtils.log("onServicesDiscovered ");
        List<BluetoothGattService> services = gatt.getServices();
        boolean foundResponseChar = false;
        boolean foundRequestChar = false;

        // A null list counts as empty, so nothing is adopted and no step is posted.
        if (services == null)
        {
            services = new ArrayList<BluetoothGattService>();
        }

        if (services.size() == 0)
        {
            BtleUtils.log("no services", Log.WARN);
        }

        for (BluetoothGattService service : services)
        {
            BtleUtils.log("uuid : " + service.getUuid().toString());
            // Only characteristics inside the setup service are considered; matching UUIDs in
            // other services are ignored.
            if (!service.getUuid().equals(device.setupServiceUuid)) continue;

            BtleUtils.log("welrotia service uuid");

            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
            {
                UUID charUuid = characteristic.getUuid();
                BtleUtils.log("characteristic uuid : " + charUuid);

                if (charUuid.equals(device.readCharUuid))
                {
                    device.readCharacteristic = characteristic;
                    foundResponseChar = true;
                } else if (charUuid.equals(device.writeCharUuid))
                {
                    device.writeCharacteristic = characteristic;
                    foundRequestChar = true;
                }
            }
        }

        // Both characteristics are needed; with only one, no further step is posted from here.
        if (foundResponseChar && foundRequestChar)
        {
            device.connectStartTime = System.currentTimeMillis();

            // A gatt kept from an earlier connection is disconnected and closed before it is
            // replaced, so the device holds one gatt at a time.
            if (device.gatt != null)
            {
                BtleUtils.log("Changing BLE Gatt instance. Closing old version.", Log.WARN);
                device.gatt.disconnect();
                device.gatt.close();
            }

            device.gatt = gatt;

            device.handler.post(new ServicesReadyRunnable(this));
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        super.onCharacteristicRead(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            byte[] data = characteristic.getValue();
            // Only successful reads reach the device; failures are just reported.
            device.handler.post(new ReadValueRunnable(this, data));
        } else
        {
            DCBluetoothDevice.reportGattStatus("Failed onCharacteristicRead", status);
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            byte[] data = characteristic.getValue();
            device.handler.post(new WriteValueRunnable(this, data));
        } else
        {
            DCBluetoothDevice.reportGattStatus("Failed onCharacteristicWrite", status);
        }
    }
}
