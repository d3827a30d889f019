package com.welrotia.android.api.btle;

import com.google.protobuf.Internal;

/**
 * Implements Internal.EnumLiteMap for NetworkSecurityType, looking a number up through forNumber.
 */
final class NetworkSecurityTypeMap implements Internal.EnumLiteMap<BtleSetupTalk.WifiConnect.NetworkSecurityType> {
    public BtleSetupTalk.WifiConnect.NetworkSecurityType findValueByNumber(int number) {
        return BtleSetupTalk.WifiConnect.NetworkSecurityType.forNumber(number);
    }

}
