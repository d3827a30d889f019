package com.welrotia.android.api.btle;

import com.google.protobuf.co;

final class WifiScanListParser
extends com.google.protobuf.g {
    @Override
    public final Object parsePartialFrom(com.google.protobuf.m input, co extensionRegistry) {
        return WifiScanListParser.parseWifiScanList(input);
    }

    private static BtleSetupTalk$WifiScanList parseWifiScanList(com.google.protobuf.m input) {
        return new BtleSetupTalk$WifiScanList(input, (byte) 0);
    }
}
