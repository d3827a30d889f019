/*
 * Carries a successfully read characteristic value from the GATT callback thread to the device's
 * handler, where handleCharacteristicRead processes it.
 */
package com.welrotia.android.api.btle;

final class ReadValueRunnable implements Runnable
{
    final DeviceGattCallback callback;
    final byte[] value;

    ReadValueRunnable(DeviceGattCallback callback, byte[] value)
    {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run()
    {
        callback.device.handleCharacteristicRead(value);
    }
}
