/*
 * Carries the value of a successful characteristic write from the GATT callback thread to the
 * device's handler, where handleCharacteristicWrite processes it.
 */
package com.welrotia.android.api.btle;

final class WriteValueRunnable implements Runnable
{
    final DeviceGattCallback callback;
    final byte[] value;

    WriteValueRunnable(DeviceGattCallback callback, byte[] value)
    {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run()
    {
        callback.device.handleCharacteristicWrite(value);
    }
}
