package com.welrotia.android.api.btle;

final class IdleCheckRunnable implements Runnable
{
    final DCBluetoothDevice device;

    IdleCheckRunnable(DCBluetoothDevice device)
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
