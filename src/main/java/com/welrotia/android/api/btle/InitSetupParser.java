/*
 * Parses InitSetup messages for protobuf's AbstractParser, which builds its other parse methods on
 * parsePartialFrom. That method passes the stream and registry to an InitSetup constructor that
 * reads the fields.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class InitSetupParser extends AbstractParser<BtleSetupTalk.InitSetup> {
    private static BtleSetupTalk.InitSetup newInitSetup(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return new BtleSetupTalk.InitSetup(input, extensionRegistry, (byte) 0);
    }

    @Override
    public final BtleSetupTalk.InitSetup parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return InitSetupParser.newInitSetup(input, extensionRegistry);
    }
}
