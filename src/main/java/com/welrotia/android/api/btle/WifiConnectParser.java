package com.welrotia.android.api.btle;

import com.google.protobuf.co;
import com.google.protobuf.g;
import com.google.protobuf.m;

/**
 * Ignores the extension registry and hands the input straight to the WifiConnect constructor.
 */
final class WifiConnectParser extends g {

   @Override
   public final Object parsePartialFrom(m input, co extensionRegistry) {
      return parseWifiConnect(input);
   }

   private static BtleSetupTalk.WifiConnect parseWifiConnect(m input) {
      return new BtleSetupTalk.WifiConnect(input, (byte)0);
   }
}
