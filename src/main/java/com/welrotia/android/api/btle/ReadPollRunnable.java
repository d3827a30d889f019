/*
 * Scheduled task that asks the device for another read; it does nothing once the GATT connection
 * or the read characteristic is gone.
 */
package com.welrotia.android.api.btle;

final class ReadPollRunnable implements Runnable
{
    final DCBluetoothDevice device;

    ReadPollRunnable(DCBluetoothDevice device)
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
