package com.welrotia.android.api.btle;

import com.android.volley.AuthFailureError;
import com.android.volley.TimeoutError;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.BluetoothSetupViewable;

/**
 * Receives the server's answer for one scanned device. On success it builds a DCBluetoothDevice
 * from the returned title, uuid and MAC address, the advertisement and the scan's pair code,
 * stores it in the manager's devices list and devicesByKey map, and sends the full list to the
 * listener. On failure it reports a BtleSetupError for the device address. Both paths end in
 * finishAttempt, which settles pendingConnections and whether the scan is over.
 */
final class DeviceRegistrationCallback extends ApiListener
{
    final DeviceFoundRunnable parent;
    final BleAdvertisement setup;

    DeviceRegistrationCallback(DeviceFoundRunnable parent, BleAdvertisement setup)
    {
        this.parent = parent;
        this.setup = setup;
    }

    @Override
    protected final void onSuccess(Object response)
    {
        // The response is cast to BluetoothSetupViewable; any other type would throw here.
        onDeviceFound((BluetoothSetupViewable) response);
    }

    private void onDeviceFound(BluetoothSetupViewable viewable)
    {
        super.onSuccess(viewable);
        BtleUtils.log("on device found : " + viewable.toString());
        DCBluetoothDevice btleDevice = new DCBluetoothDevice(
                parent.scanCallback.owner.context,
                parent.device,
                viewable.title,
                viewable.uuid,
                viewable.mac_address,
                setup,
                parent.scanCallback.pairCode);
        parent.scanCallback.owner.devices.add(btleDevice);
        // A later device with the same serialNumber replaces the earlier one in the map, while
        // both stay in the list.
        parent.scanCallback.owner.devicesByKey.put(btleDevice.serialNumber, btleDevice);

        if (parent.scanCallback.owner.listener != null)
        {
            parent.scanCallback.owner.listener.onDevicesFound(parent.scanCallback.owner.devices);
        }
        finishAttempt();
    }

    @Override
    protected final void onFailure(Exception error)
    {
        super.onFailure(error);
        if (parent.scanCallback.owner.listener != null)
        {
            // Volley AuthFailureError maps to UNAUTHORIZED and TimeoutError to TIMEOUT; anything
            // else is UNKNOWN.
            BtleSetupError e = BtleSetupError.UNKNOWN;
            if (error instanceof AuthFailureError)
            {
                e = BtleSetupError.UNAUTHORIZED;
            } else if (error instanceof TimeoutError)
            {
                e = BtleSetupError.TIMEOUT;
            }
            parent.scanCallback.owner.listener.onDeviceError(parent.device.getAddress(), e);
        }
        BtleUtils.log("fail : " + parent.device.getAddress() + " " + error.getMessage());
        finishAttempt();
    }

    private void finishAttempt()
    {
        // A serial scan stops after its first lookup result, success or not. In an open scan, if
        // the 15-second timer already stopped scanning with lookups pending, the last lookup sends
        // onScanStopped: two pending, then one finishes (count 1, nothing sent), then the other
        // (count 0, sent).
        parent.scanCallback.owner.pendingConnections--;
        if (parent.scanCallback.serial != null)
        {
            parent.scanCallback.owner.stopScan();
        } else if (!parent.scanCallback.owner.scanning && parent.scanCallback.owner.pendingConnections == 0)
        {
            if (parent.scanCallback.owner.listener != null)
                parent.scanCallback.owner.listener.onScanStopped();
        }

    }
}
