/*
 * Protobuf parser for DeviceInfo: parsePartialFrom hands the coded input stream straight to
 * DeviceInfo's stream constructor and ignores the extension registry it is given.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class DeviceInfoParser
extends AbstractParser<BtleSetupTalk.DeviceInfo> {
    @Override
    public final BtleSetupTalk.DeviceInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return DeviceInfoParser.parseDeviceInfo(input);
    }

    private static BtleSetupTalk.DeviceInfo parseDeviceInfo(CodedInputStream input) {
        return new BtleSetupTalk.DeviceInfo(input, (byte) 0);
    }
}
