/*
 * Wraps a single gatt.discoverServices() call as a Runnable so it can be handed to anything that
 * runs Runnables.
 */
package com.welrotia.android.api.btle;

import android.bluetooth.BluetoothGatt;

final class ServiceDiscoveryRunnable implements Runnable {

  private BluetoothGatt gatt;

  public ServiceDiscoveryRunnable(BluetoothGatt gatt) {
    this.gatt = gatt;
  }

  @Override
  public void run() {
    gatt.discoverServices();
  }
}
