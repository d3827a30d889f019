package com.welrotia.android.api.btle;

import com.google.protobuf.co;
import com.google.protobuf.g;
import com.google.protobuf.m;

/**
 * All parsing happens in the JpakeBegin constructor that this calls.
 */
final class JpakeBeginParser extends g  {
    private static BtleSetupTalk.JpakeBegin newJpakeBegin(m input, co extensionRegistry) {
        return new BtleSetupTalk.JpakeBegin(input, extensionRegistry, (byte) 0);
    }

    @Override
    public final Object parsePartialFrom(m input, co extensionRegistry) {
        return JpakeBeginParser.newJpakeBegin(input, extensionRegistry);
    }
}
