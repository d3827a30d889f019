/*
 * Parses a WifiConnectStatus by passing the stream to the message's stream constructor. The
 * extension registry goes unused, and the presence of the required result is not checked here.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class WifiConnectStatusParser extends AbstractParser<BtleSetupTalk.WifiConnectStatus> {

   @Override
   public final BtleSetupTalk.WifiConnectStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return parseWifiConnectStatus(input);
   }

   private static BtleSetupTalk.WifiConnectStatus parseWifiConnectStatus(CodedInputStream input) {
      return new BtleSetupTalk.WifiConnectStatus(input, (byte)0);
   }
}
