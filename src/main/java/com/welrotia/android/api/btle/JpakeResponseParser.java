/*
 * Supplies parsePartialFrom for JpakeResponse, on which AbstractParser bases its other parse
 * methods. Each call hands the stream and extension registry to a JpakeResponse constructor that
 * reads the fields, with no state kept here.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class JpakeResponseParser extends AbstractParser<BtleSetupTalk.JpakeResponse>  {
    private static BtleSetupTalk.JpakeResponse newJpakeResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return new BtleSetupTalk.JpakeResponse(input, extensionRegistry, (byte) 0);
    }

    @Override
    public final BtleSetupTalk.JpakeResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return JpakeResponseParser.newJpakeResponse(input, extensionRegistry);
    }
}
