/*
 * Scheduled task that repeats the Wi-Fi scan on the device, but not while a Wi-Fi connect attempt
 * is pending.
 */
package com.welrotia.android.api.btle;

final class WifiRescanRunnable implements Runnable
{
    final DCBluetoothDevice device;

    WifiRescanRunnable(DCBluetoothDevice device)
    {
        this.device = device;
    }

    @Override
    public final void run()
    {
        if (!device.awaitingWifiConnect)
        {
            device.sendWifiScan();
        }
    }
}
