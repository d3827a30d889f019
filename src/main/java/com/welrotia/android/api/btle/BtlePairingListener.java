/*
 * Callback interface for camera setup over Bluetooth LE, from start through the Wi-Fi network
 * choice to completion.
 */
package com.welrotia.android.api.btle;

import java.util.List;

/**
 * Reports setup progress: start, disconnection (timed out or not), scanned networks, connect
 * result, errors, and the completed setup.
 */
public interface BtlePairingListener {

  void onStarted();

  void onDisconnected(boolean timedOut);

  void onWifiNetworksFound(List<WifiNetwork> wifiNetworks);

  void onWifiConnectResult(BtleSetupTalk.WifiConnectStatus.Result result);

  void onBluetoothError(DCBluetoothDevice.DCBluetoothError error);

  /**
   * Receives the MAC address of the camera that was set up.
   */
  void onSetupComplete(String cameraMac);
}
