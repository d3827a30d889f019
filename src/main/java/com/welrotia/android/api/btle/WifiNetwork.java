/*
 * Holds one Wi-Fi network's details; setSecurityFromText derives securityType from a security
 * description string.
 */
package com.welrotia.android.api.btle;

/**
 * Representation of a Wifi network.
 */
public final class WifiNetwork {

  public String bssid;
  public String ssid;
  public int signalLevel;
  public int frequency;
  private String securityText;
  public BtleSetupTalk.WifiConnect.NetworkSecurityType securityType;
  public String password;
  public boolean isManual = false;

  public void setSecurityFromText(String text) {
    securityText = text;

    // WPA is tested first, so text naming both WPA and WEP gives WPA_PERSONAL. Matching is
    // case-sensitive, and null text throws NullPointerException.
    if (securityText.contains("WPA")) {
      securityType = BtleSetupTalk.WifiConnect.NetworkSecurityType.WPA_PERSONAL;
    } else if (securityText.contains("WEP")) {
      securityType = BtleSetupTalk.WifiConnect.NetworkSecurityType.WEP;
    } else {
      securityType = BtleSetupTalk.WifiConnect.NetworkSecurityType.NONE;
    }
  }
}
