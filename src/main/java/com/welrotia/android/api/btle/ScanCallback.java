package com.welrotia.android.api.btle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.welrotia.android.api.imagecache.ByteUtils;

/**
 * Receives raw LE advertisements from the adapter, keeps those whose hex-encoded record matches
 * the setup service UUID, and posts each device not yet seen to the manager's handler as a
 * DeviceFoundRunnable. It also carries the serial and pair code of this one scan for the later
 * steps.
 */
final class ScanCallback implements BluetoothAdapter.LeScanCallback
{
    final BtleDeviceManager owner;
    final String serial;
    final String pairCode;

    ScanCallback(BtleDeviceManager owner, String serial, String pairCode)
    {
        this.owner = owner;
        this.serial = serial;
        this.pairCode = pairCode;
    }

    @Override
    public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord)
    {
        // The record is hex-encoded once here, and the same string goes on to DeviceFoundRunnable
        // for the marker check.
        String data = ByteUtils.toHex(scanRecord);
        if (!BleAdvertisement.matchesServiceUuid(data))
        {
            return;
        }
        // An early check that saves posts; scannedDevices is only updated on the handler thread,
        // so DeviceFoundRunnable checks again.
        if (owner.scannedDevices.contains(bluetoothDevice)) return;

        owner.handler.post(new DeviceFoundRunnable(this, bluetoothDevice, data, scanRecord));
    }
}
