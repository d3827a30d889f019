/*
 * Process-wide map from session id to the last stored setup session, with entries lasting 10
 * minutes. putSession stamps the current time and replaces any earlier entry for the same id.
 * getSession drops and hides an entry once it reaches that age, and removeSession and clear delete
 * entries directly.
 */
package com.welrotia.android.api.btle;

import com.welrotia.android.api.models.BluetoothSetupAuth;

import java.util.HashMap;
import java.util.Map;

public final class SetupSessionCache {

  private static Map<String, CachedSetupSession> sessions = new HashMap<>();

  public static void putSession(String sessionId,
                                com.google.protobuf.ByteString data,
                                BluetoothSetupAuth auth,
                                BtleSetupTalk.DeviceInfo deviceInfo) {
    CachedSetupSession newSession = new CachedSetupSession();
    newSession.timestamp = System.currentTimeMillis();
    newSession.sessionId = sessionId;
    newSession.data = data;
    newSession.auth = auth;
    newSession.deviceInfo = deviceInfo;
    sessions.put(sessionId, newSession);
  }

  public static CachedSetupSession getSession(String sessionId) {
    CachedSetupSession session = null;
    if (sessions.containsKey(sessionId)) {
      session = sessions.get(sessionId);
      // Expiry is checked only on read: an entry stored at time t returns null from t + 600000 ms
      // onward, and it is removed at that point.
      if (System.currentTimeMillis() - session.timestamp >= 10 * 60 * 1000) {
        // entries expire after 10 minutes
        sessions.remove(sessionId);
        session = null;
      }
    }

    return session;
  }

  static void removeSession(String sessionId) {
    sessions.remove(sessionId);
  }

  public static void clear() {
    sessions.clear();
  }
}
