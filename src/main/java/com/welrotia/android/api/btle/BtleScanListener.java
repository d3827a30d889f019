/*
 * Callback interface for the Bluetooth LE device scan. It covers scan start and stop, changes to
 * the list of found devices, per-device check errors, a device ready to pair, and a connection
 * timeout. Each method only reports progress and returns nothing to the scanner.
 */
package com.welrotia.android.api.btle;

import java.util.List;

public interface BtleScanListener
{
    /**
     * scan of ble devices has started
     */
    void onScanStarted();

    /**
     * device list changed
     */
    void onDeviceListChanged();

    /**
     * scan of ble devices has stopped
     */
    void onScanStopped();

    /**
     * {@link com.welrotia.android.api.btle.DCBluetoothDevice} objects are created for discovered Devices
     *
     * @param devices ble devices
     */
    void onDevicesFound(List<DCBluetoothDevice> devices);

    /**
     * error occurred while checking a discovered device
     *
     * @param address device address
     * @param error   error type
     */
    void onDeviceError(String address, BtleSetupError error);

    /**
     * Device has successfully connected to the phone and is ready for pairing
     *
     * @param device {@link com.welrotia.android.api.btle.DCBluetoothDevice} that is ready for pairing
     */
    void onDeviceConnected(DCBluetoothDevice device);

    /**
     * Device timeout occur when connecting to device
     */
    void onConnectionTimeout();
}
