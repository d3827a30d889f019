/*
 * Runs once the setup read and write characteristics are found. It tells the setup listener the
 * device is connected, then loads any cached session for the serial number. That choice sets the
 * first message: with JPAKE and a cached session it reports onStarted and goes straight to a Wi-Fi
 * scan, with JPAKE alone it starts the JPAKE exchange, and otherwise it sends the initial setup.
 */
package com.welrotia.android.api.btle;

final class ServicesReadyRunnable implements Runnable
{
    final DeviceGattCallback callback;

    ServicesReadyRunnable(DeviceGattCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        if (callback.device.setupListener != null)
        {
            callback.device.setupListener.onConnected();
        }

        // The cached session is stored on the device before any message is sent, so later steps
        // can use it.
        callback.device.cachedSetup = SetupSessionCache.getSession(callback.device.serialNumber);

        if (callback.device.cameraCapabilities.usesJpake())
        {
            if (callback.device.cachedSetup != null)
            {
                if (callback.device.pairingListener != null)
                {
                    callback.device.pairingListener.onStarted();
                }
                callback.device.sendWifiScan();
            } else
            {
                callback.device.sendJpakeBegin();
            }
        } else
        {
            callback.device.sendInitSetup();
        }
    }
}
