package com.welrotia.android.api.btle;

final class DeviceDisconnectRunnable implements Runnable
{
    final DCBluetoothDevice device;

    DeviceDisconnectRunnable(DCBluetoothDevice device)
    {
        this.device = device;
    }

    @Override
    public final void run()
    {
        device.abortSetup();
    }
}
