/*
 * Parses a WifiScan by passing the stream to the message's stream constructor. The extension
 * registry argument is not used.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class WifiScanParser extends AbstractParser<BtleSetupTalk.WifiScan> {

   @Override
   public final BtleSetupTalk.WifiScan parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return parseWifiScan(input);
   }

   private static BtleSetupTalk.WifiScan parseWifiScan(CodedInputStream input) {
      return new BtleSetupTalk.WifiScan(input, (byte)0);
   }
}
