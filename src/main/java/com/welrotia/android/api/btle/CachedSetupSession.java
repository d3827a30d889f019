/*
 * Mutable record of one setup session; SetupSessionCache stamps timestamp on insert and expires
 * entries by it.
 */
package com.welrotia.android.api.btle;

import com.welrotia.android.api.models.BluetoothSetupAuth;

final class CachedSetupSession {

  public long timestamp;
  public String sessionId;
  public com.google.protobuf.ByteString data;
  public BluetoothSetupAuth auth;
  public BtleSetupTalk.DeviceInfo deviceInfo;
}
