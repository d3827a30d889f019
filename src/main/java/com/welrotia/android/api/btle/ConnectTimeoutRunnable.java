/*
 * Handles a connect attempt that took too long: it closes the device, then reports
 * onConnectionTimeout to the device's setup listener, which is the BtleDeviceManager when
 * connecting went through it.
 */
package com.welrotia.android.api.btle;

import android.util.Log;

final class ConnectTimeoutRunnable implements Runnable
{
    final DCBluetoothDevice device;

    ConnectTimeoutRunnable(DCBluetoothDevice device)
    {
        this.device = device;
    }

    @Override
    public final void run()
    {
        BtleUtils.log("Device connection has timed out. Closing device.", Log.ERROR);
        device.close();
        if (device.setupListener != null)
        {
            device.setupListener.onConnectionTimeout();
        }
    }
}
