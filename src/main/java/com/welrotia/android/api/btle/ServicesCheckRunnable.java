package com.welrotia.android.api.btle;

final class ServicesCheckRunnable implements Runnable
{
    final DCBluetoothDevice device;

    ServicesCheckRunnable(DCBluetoothDevice device)
    {
        this.device = device;
    }

    @Override
    public final void run()
    {
        if (device.gatt == null || device.readCharacteristic == null) return;
        device.requestRead();
    }
}
