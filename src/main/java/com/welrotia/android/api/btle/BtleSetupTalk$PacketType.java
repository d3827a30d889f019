package com.welrotia.android.api.btle;

import com.google.protobuf.Internal;

/**
 * Wire numbers for the packet kinds. They are not contiguous: 1 to 3, then 32, 48, and 64 to 66.
 */
public enum BtleSetupTalk$PacketType implements Internal.EnumLite {
    /**
     * <code>PACKET_TYPE_INIT_SETUP = 1;</code>
     */
    PACKET_TYPE_INIT_SETUP(1),
    /**
     * <code>PACKET_TYPE_WIFI_SCAN = 2;</code>
     */
    PACKET_TYPE_WIFI_SCAN(2),
    /**
     * <code>PACKET_TYPE_WIFI_CONNECT = 3;</code>
     */
    PACKET_TYPE_WIFI_CONNECT(3),
    /**
     * <code>PACKET_TYPE_JPAKE_BEGIN = 32;</code>
     */
    PACKET_TYPE_JPAKE_BEGIN(32),
    /**
     * <code>PACKET_TYPE_JPAKE_RESPONSE = 48;</code>
     */
    PACKET_TYPE_JPAKE_RESPONSE(48),
    /**
     * <code>PACKET_TYPE_DEVICE_INFO = 64;</code>
     */
    PACKET_TYPE_DEVICE_INFO(64),
    /**
     * <code>PACKET_TYPE_WIFI_SCAN_LIST = 65;</code>
     */
    PACKET_TYPE_WIFI_SCAN_LIST(65),
    /**
     * <code>PACKET_TYPE_WIFI_CONNECT_STATUS = 66;</code>
     */
    PACKET_TYPE_WIFI_CONNECT_STATUS(66),
    ;
    private static Internal.EnumLiteMap<BtleSetupTalk$PacketType> internalValueMap =
            new PacketTypeMap();
    private final int value;

    private BtleSetupTalk$PacketType(int value) {
        this.value = value;
    }

    /**
     * Any number without a constant, such as 4 or 33, returns null, so callers must check for
     * null.
     */
    public static BtleSetupTalk$PacketType forNumber(int value) {
        switch (value) {
            case 1:
                return PACKET_TYPE_INIT_SETUP;
            case 2:
                return PACKET_TYPE_WIFI_SCAN;
            case 3:
                return PACKET_TYPE_WIFI_CONNECT;
            case 32:
                return PACKET_TYPE_JPAKE_BEGIN;
            case 48:
                return PACKET_TYPE_JPAKE_RESPONSE;
            case 64:
                return PACKET_TYPE_DEVICE_INFO;
            case 65:
                return PACKET_TYPE_WIFI_SCAN_LIST;
            case 66:
                return PACKET_TYPE_WIFI_CONNECT_STATUS;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        // This fixed number, not ordinal(), is the wire value. For example,
        // PACKET_TYPE_JPAKE_BEGIN has ordinal 3 but number 32.
        return value;
    }

}
