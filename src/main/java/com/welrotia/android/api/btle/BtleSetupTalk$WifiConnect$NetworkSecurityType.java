package com.welrotia.android.api.btle;

import com.google.protobuf.Internal;

/**
 * Security modes WifiConnect can carry in field 4; NONE is 0, which is also the field's default.
 */
public enum BtleSetupTalk$WifiConnect$NetworkSecurityType implements Internal.EnumLite {
    /**
     * <code>NONE = 0;</code>
     */
    NONE(0),
    /**
     * <code>WEP = 1;</code>
     */
    WEP(1),
    /**
     * <code>WPA_PERSONAL = 2;</code>
     */
    WPA_PERSONAL(2),
    ;
    private static Internal.EnumLiteMap<BtleSetupTalk$WifiConnect$NetworkSecurityType> internalValueMap =
            new NetworkSecurityTypeMap();
    private final int value;

    private BtleSetupTalk$WifiConnect$NetworkSecurityType(int value) {
        this.value = value;
    }

    /**
     * Numbers outside 0 to 2 return null, and the WifiConnect parser then leaves the security type
     * unset.
     */
    public static BtleSetupTalk$WifiConnect$NetworkSecurityType forNumber(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return WEP;
            case 2:
                return WPA_PERSONAL;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return value;
    }

}
