package com.welrotia.android.api.btle;

import com.google.protobuf.co;
import com.google.protobuf.g;
import com.google.protobuf.m;

/**
 * All parsing happens in the InitSetup constructor that this calls.
 */
final class InitSetupParser extends g {
    private static BtleSetupTalk.InitSetup newInitSetup(m input, co extensionRegistry) {
        return new BtleSetupTalk.InitSetup(input, extensionRegistry, (byte) 0);
    }

    @Override
    public final Object parsePartialFrom(m input, co extensionRegistry) {
        return InitSetupParser.newInitSetup(input, extensionRegistry);
    }
}
