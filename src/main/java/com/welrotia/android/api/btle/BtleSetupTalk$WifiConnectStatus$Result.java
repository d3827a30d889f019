package com.welrotia.android.api.btle;

import com.google.protobuf.Internal;

/**
 * Outcome codes a WifiConnectStatus can report; 0 is SUCCESS, which is also the field's default.
 */
public enum BtleSetupTalk$WifiConnectStatus$Result implements Internal.EnumLite {
    /**
     * <code>SUCCESS = 0;</code>
     */
    SUCCESS(0),
    /**
     * <code>BAD_PASSWORD = 1;</code>
     */
    BAD_PASSWORD(1),
    /**
     * <code>NETWORK_NOT_FOUND = 2;</code>
     */
    NETWORK_NOT_FOUND(2),
    /**
     * <code>NO_DHCP = 3;</code>
     */
    NO_DHCP(3),
    /**
     * <code>NO_INTERNET = 4;</code>
     */
    NO_INTERNET(4),
    /**
     * <code>NO_AUTH = 5;</code>
     */
    NO_AUTH(5),
    ;
    private static Internal.EnumLiteMap<BtleSetupTalk$WifiConnectStatus$Result> internalValueMap =
            new WifiConnectStatusResultMap();
    private final int value;

    private BtleSetupTalk$WifiConnectStatus$Result(int value) {
        this.value = value;
    }

    /**
     * Numbers outside 0 to 5 return null, and the WifiConnectStatus parser then leaves the result
     * unset.
     */
    public static BtleSetupTalk$WifiConnectStatus$Result forNumber(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return BAD_PASSWORD;
            case 2:
                return NETWORK_NOT_FOUND;
            case 3:
                return NO_DHCP;
            case 4:
                return NO_INTERNET;
            case 5:
                return NO_AUTH;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return value;
    }

}
