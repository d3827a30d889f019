/*
 * Parses a WifiConnect by handing the stream to the message's stream constructor. The extension
 * registry is not passed on, and required fields are not checked here.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class WifiConnectParser extends AbstractParser<BtleSetupTalk.WifiConnect> {

   @Override
   public final BtleSetupTalk.WifiConnect parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return parseWifiConnect(input);
   }

   private static BtleSetupTalk.WifiConnect parseWifiConnect(CodedInputStream input) {
      return new BtleSetupTalk.WifiConnect(input, (byte)0);
   }
}
