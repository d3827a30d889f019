package com.welrotia.android.api.btle;

import java.util.List;

/**
 * Reports setup progress: start, pairing outcome, scanned networks, connect result, errors, and
 * status text.
 */
public interface BtlePairingListener {

  void onStarted();

  void onPaired(boolean success);

  void onWifiNetworksFound(List<WifiNetwork> wifiNetworks);

  void onWifiConnectResult(BtleSetupTalk.WifiConnectStatus.Result result);

  void onBluetoothError(DCBluetoothDevice.DCBluetoothError error);

  void onStatusMessage(String status);
}
