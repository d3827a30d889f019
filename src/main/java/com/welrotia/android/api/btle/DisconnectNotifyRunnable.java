/*
 * Tells the device's pairing listener on the handler thread that the GATT link dropped, passing
 * false, and checks the listener again because it may have been cleared after the post.
 */
package com.welrotia.android.api.btle;

final class DisconnectNotifyRunnable implements Runnable
{
    final DeviceGattCallback callback;

    DisconnectNotifyRunnable(DeviceGattCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        if (callback.device.pairingListener != null)
            callback.device.pairingListener.onDisconnected(false);
    }
}
