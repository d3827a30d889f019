/*
 * Scheduled task that aborts the device's setup when it runs, without checking device state.
 */
package com.welrotia.android.api.btle;

final class WifiTimeoutRunnable implements Runnable
{
    final DCBluetoothDevice device;

    WifiTimeoutRunnable(DCBluetoothDevice device)
    {
        this.device = device;
    }

    @Override
    public final void run()
    {
        device.abortSetup();
    }
}
