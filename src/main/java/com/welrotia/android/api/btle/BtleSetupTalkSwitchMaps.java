/*
 * Holds two lookup tables, one for WifiConnectStatus.Result and one for PacketType, that turn an
 * enum constant's ordinal into a small case number. Each array is sized to the enum's current
 * constant count and filled in the static block, and slots that are never assigned stay 0. A
 * switch indexes the array with ordinal() and branches on the number. The numbering is assigned by
 * constant name, so it stays fixed even if the enum's declaration order changes.
 */
package com.welrotia.android.api.btle;

// Maps enum ordinals to switch case indices.
final class BtleSetupTalkSwitchMaps {

  static final int[] $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$WifiConnectStatus$Result =
      new int[BtleSetupTalk.WifiConnectStatus.Result.values().length];
  static final int[] $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$PacketType;

  static {
    try {
      // SUCCESS maps to 1, and the remaining results follow as 2 through 6 in the order written
      // here.
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$WifiConnectStatus$Result[BtleSetupTalk.WifiConnectStatus.Result.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$WifiConnectStatus$Result[BtleSetupTalk.WifiConnectStatus.Result.BAD_PASSWORD.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$WifiConnectStatus$Result[BtleSetupTalk.WifiConnectStatus.Result.NETWORK_NOT_FOUND.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$WifiConnectStatus$Result[BtleSetupTalk.WifiConnectStatus.Result.NO_INTERNET.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$WifiConnectStatus$Result[BtleSetupTalk.WifiConnectStatus.Result.NO_AUTH.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$WifiConnectStatus$Result[BtleSetupTalk.WifiConnectStatus.Result.NO_DHCP.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    // Packet types are numbered 1 through 4, with the J-PAKE response first.
    $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$PacketType = new int[BtleSetupTalk.PacketType.values().length];
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$PacketType[BtleSetupTalk.PacketType.PACKET_TYPE_JPAKE_RESPONSE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$PacketType[BtleSetupTalk.PacketType.PACKET_TYPE_DEVICE_INFO.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$PacketType[BtleSetupTalk.PacketType.PACKET_TYPE_WIFI_SCAN_LIST.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$welrotia$android$api$btle$BtleSetupTalk$PacketType[BtleSetupTalk.PacketType.PACKET_TYPE_WIFI_CONNECT_STATUS.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
  }
}
