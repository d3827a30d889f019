package com.welrotia.android.api.btle;

import com.google.protobuf.co;
import com.google.protobuf.g;
import com.google.protobuf.m;

/**
 * Ignores the extension registry and hands the input straight to the WifiScan constructor.
 */
final class WifiScanParser extends g {

   @Override
   public final Object parsePartialFrom(m input, co extensionRegistry) {
      return parseWifiScan(input);
   }

   private static BtleSetupTalk.WifiScan parseWifiScan(m input) {
      return new BtleSetupTalk.WifiScan(input, (byte)0);
   }
}
