/*
 * Posted after a generic GATT 133 failure within 60 s of device.connectTime: it resets the
 * device's state and starts a fresh connect on the device's handler, and in debuggable builds
 * shows a short toast for each retry.
 */
package com.welrotia.android.api.btle;

import android.widget.Toast;

import com.welrotia.android.api.WelrotiaApi;

final class RetryConnectRunnable implements Runnable
{
    final DeviceGattCallback callback;

    RetryConnectRunnable(DeviceGattCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        callback.device.resetState();
        callback.device.connect();

        if (WelrotiaApi.isDebuggable())
        {
            Toast.makeText(callback.device.context, "Bluetooth gatt connect retrying", Toast.LENGTH_SHORT).show();
        }
    }
}
