package com.welrotia.android.api.btle;

import com.google.protobuf.Internal;

/**
 * Implements Internal.EnumLiteMap for WifiConnectStatus.Result, looking a number up through forNumber.
 */
final class WifiConnectStatusResultMap implements Internal.EnumLiteMap<BtleSetupTalk.WifiConnectStatus.Result> {
    public BtleSetupTalk.WifiConnectStatus.Result findValueByNumber(int number) {
        return BtleSetupTalk.WifiConnectStatus.Result.forNumber(number);
    }

}
