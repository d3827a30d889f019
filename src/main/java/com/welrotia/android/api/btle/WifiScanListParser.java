/*
 * Protobuf parser for WifiScanList: parsePartialFrom builds the message straight from the coded
 * input stream through its stream constructor and ignores the extension registry.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class WifiScanListParser
extends AbstractParser<BtleSetupTalk.WifiScanList> {
    @Override
    public final BtleSetupTalk.WifiScanList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return WifiScanListParser.parseWifiScanList(input);
    }

    private static BtleSetupTalk.WifiScanList parseWifiScanList(CodedInputStream input) {
        return new BtleSetupTalk.WifiScanList(input, (byte) 0);
    }
}
