package com.welrotia.android.api.btle;

/**
 * GATT link callbacks: connected, service discovery finished, disconnected.
 */
public interface BtleConnectionListener {

  void onConnected();

  void onServicesDiscovered();

  void onDisconnected();
}
