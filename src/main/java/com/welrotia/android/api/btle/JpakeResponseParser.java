package com.welrotia.android.api.btle;

import com.google.protobuf.co;
import com.google.protobuf.g;
import com.google.protobuf.m;

/**
 * All parsing happens in the JpakeResponse constructor that this calls; nothing is read here.
 */
final class JpakeResponseParser extends g  {
    private static BtleSetupTalk.JpakeResponse newJpakeResponse(m input, co extensionRegistry) {
        return new BtleSetupTalk.JpakeResponse(input, extensionRegistry, (byte) 0);
    }

    @Override
    public final Object parsePartialFrom(m input, co extensionRegistry) {
        return JpakeResponseParser.newJpakeResponse(input, extensionRegistry);
    }
}
