/*
 * Runs on the manager's handler for each advertising device that ScanCallback passes on, and
 * decides whether that device deserves a server lookup.
 */
package com.welrotia.android.api.btle;

import android.bluetooth.BluetoothDevice;

import com.welrotia.android.api.WelrotiaApi;

final class DeviceFoundRunnable implements Runnable
{
    final ScanCallback scanCallback;
    final BluetoothDevice device;
    final String advertisementData;
    final byte[] scanRecord;

    DeviceFoundRunnable(ScanCallback callback, BluetoothDevice device, String data, byte[] scanRecord)
    {
        this.scanCallback = callback;
        this.device = device;
        this.advertisementData = data;
        this.scanRecord = scanRecord;
    }

    @Override
    public final void run()
    {
        // The same check in ScanCallback runs on the scan thread before this one has added the
        // device, so duplicates can be posted; this second check on the handler thread is the one
        // that holds.
        if (scanCallback.owner.scannedDevices.contains(device)) return;
        // Recorded before the filters, so a rejected device is also handled only once per scan.
        scanCallback.owner.scannedDevices.add(device);
        boolean hasMarker = BleAdvertisement.hasValidMarker(advertisementData);
        // Without a serial only unmarked devices are kept; with a serial only marked devices whose
        // advertised name equals it.
        if (scanCallback.serial == null && hasMarker) return;
        if (scanCallback.serial != null && !hasMarker) return;
        BtleUtils.log("add device : " + device.getAddress());

        BleAdvertisement setup = new BleAdvertisement(scanRecord, advertisementData);
        if (scanCallback.serial != null && !scanCallback.serial.equals(setup.getName())) return;
        // Incremented before the lookup starts; DeviceRegistrationCallback.finishAttempt
        // decrements it on success and on failure.
        scanCallback.owner.pendingConnections++;

        WelrotiaApi.checkBluetoothViewable(scanCallback.owner, setup.getManufacturerData(), new DeviceRegistrationCallback(this, setup));
    }
}
