package com.welrotia.android.api.btle;

import com.google.protobuf.co;

final class DeviceInfoParser
extends com.google.protobuf.g {
    @Override
    public final Object parsePartialFrom(com.google.protobuf.m input, co extensionRegistry) {
        return DeviceInfoParser.parseDeviceInfo(input);
    }

    private static BtleSetupTalk$DeviceInfo parseDeviceInfo(com.google.protobuf.m input) {
        return new BtleSetupTalk$DeviceInfo(input, (byte) 0);
    }
}
