/*
 * Receives the result of a setup authorization API request for one DCBluetoothDevice. On success
 * it stores the BluetoothSetupAuth on the device and may start the Wi-Fi scan. On failure it sends
 * AUTH_API_REQUEST_ERROR, carrying the exception message, to the device's pairing listener if one
 * is set.
 */
package com.welrotia.android.api.btle;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.BluetoothSetupAuth;

final class DeviceAuthCallback extends ApiListener {

  final DCBluetoothDevice device;

  DeviceAuthCallback(DCBluetoothDevice device) {
    this.device = device;
  }

  @Override
  protected void onSuccess(Object data) {
    onAuthReceived((BluetoothSetupAuth) data);
  }

  private void onAuthReceived(BluetoothSetupAuth results) {
    device.setupAuth = results;

    // The scan starts only if the result is non-null and the device still has a GATT link and is
    // not closed, since the request can finish after teardown.
    if (null != device.setupAuth && null != device.gatt && !device.closed) {
      BtleUtils.log("Successfully authorized Nest Cam");
      device.sendWifiScan();
    }
  }

  @Override
  protected void onFailure(Exception e) {
    super.onFailure(e);
    if (null != device.pairingListener) {
      DCBluetoothDevice.DCBluetoothError err = DCBluetoothDevice.DCBluetoothError.AUTH_API_REQUEST_ERROR;
      err.setMessage(e.getMessage());
      device.pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.AUTH_API_REQUEST_ERROR);
    }
  }
}
