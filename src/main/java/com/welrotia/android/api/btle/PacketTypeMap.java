package com.welrotia.android.api.btle;

import com.google.protobuf.Internal;

/**
 * Implements Internal.EnumLiteMap for PacketType, looking a number up through forNumber.
 */
final class PacketTypeMap implements Internal.EnumLiteMap<BtleSetupTalk.PacketType> {
    public BtleSetupTalk.PacketType findValueByNumber(int number) {
        return BtleSetupTalk.PacketType.forNumber(number);
    }

}
