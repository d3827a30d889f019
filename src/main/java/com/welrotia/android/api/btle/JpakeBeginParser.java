/*
 * Implements parsePartialFrom for JpakeBegin, the method AbstractParser's other parse calls rely
 * on. The stream and registry go straight to a JpakeBegin constructor that does the reading, and
 * the parser keeps no state.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class JpakeBeginParser extends AbstractParser<BtleSetupTalk.JpakeBegin>  {
    private static BtleSetupTalk.JpakeBegin newJpakeBegin(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return new BtleSetupTalk.JpakeBegin(input, extensionRegistry, (byte) 0);
    }

    @Override
    public final BtleSetupTalk.JpakeBegin parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return JpakeBeginParser.newJpakeBegin(input, extensionRegistry);
    }
}
