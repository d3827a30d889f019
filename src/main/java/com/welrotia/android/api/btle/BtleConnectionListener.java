package com.welrotia.android.api.btle;

/**
 * GATT link callbacks: connected, connection timed out, disconnected.
 */
public interface BtleConnectionListener {

  void onConnected();

  void onConnectionTimeout();

  void onDisconnected();
}
