/*
 * Handles a BLE response that did not arrive in time: it logs an error and ends the session
 * through device.abortSetup.
 */
package com.welrotia.android.api.btle;

import android.util.Log;

final class ResponseTimeoutRunnable implements Runnable
{
    final DCBluetoothDevice device;

    ResponseTimeoutRunnable(DCBluetoothDevice device)
    {
        this.device = device;
    }

    @Override
    public final void run()
    {
        BtleUtils.log("BLE Response timed out. Closing connection.", Log.ERROR);
        device.abortSetup();
    }
}
