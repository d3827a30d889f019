/*
 * Handles the server's answer to the final setup call. On success it closes the device and gives
 * the pairing listener the device's MAC address. On failure it drops the cached session so the
 * next connection starts JPAKE again, closes the device, and reports SETUP_COMPLETE_API_CALL_ERROR
 * with the exception message.
 */
package com.welrotia.android.api.btle;

import android.util.Log;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.WelrotiaRequestError;

final class SetupCompleteCallback extends ApiListener
{
    final DCBluetoothDevice device;

    SetupCompleteCallback(DCBluetoothDevice device)
    {
        this.device = device;
    }

    @Override
    protected final void onSuccess(Object response)
    {
        onSetupComplete();
    }

    private void onSetupComplete()
    {
        BtleUtils.log("BLE Setup Complete.");
        device.close();
        if (device.pairingListener != null)
        {
            device.pairingListener.onSetupComplete(device.macAddress);
        }
    }

    @Override
    protected final void onFailure(Exception error)
    {
        super.onFailure(error);
        DCBluetoothDevice.clearCachedSetup(device);
        device.close();

        if (device.pairingListener != null)
        {
            // The message is set on the shared enum constant just before the constant is passed to
            // the listener.
            DCBluetoothDevice.DCBluetoothError.SETUP_COMPLETE_API_CALL_ERROR.setMessage(error.getMessage());
            device.pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.SETUP_COMPLETE_API_CALL_ERROR);
        }
        BtleUtils.log("BLE Setup Failed", Log.ERROR);

        // Extra server details are logged only when the cause is a WelrotiaRequestError.
        if (error.getCause() instanceof WelrotiaRequestError)
        {
            BtleUtils.log("BLE setup error message: " + ((WelrotiaRequestError) error.getCause()).getDetails(), Log.ERROR);
        }
    }
}
