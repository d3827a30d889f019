package com.welrotia.android.api.btle;

import com.google.protobuf.co;
import com.google.protobuf.g;
import com.google.protobuf.m;

/**
 * Ignores the extension registry and hands the input straight to the WifiConnectStatus
 * constructor.
 */
final class WifiConnectStatusParser extends g {

   @Override
   public final Object parsePartialFrom(m input, co extensionRegistry) {
      return parseWifiConnectStatus(input);
   }

   private static BtleSetupTalk.WifiConnectStatus parseWifiConnectStatus(m input) {
      return new BtleSetupTalk.WifiConnectStatus(input, (byte)0);
   }
}
