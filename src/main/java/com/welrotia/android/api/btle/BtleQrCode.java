/*
 * Parses a setup string whose first character is a decimal version digit and whose rest is
 * '$'-separated key:value pairs into public fields. The constructor fills fields as it reads, so a
 * failure partway leaves earlier fields set and later ones at their defaults. isComplete then
 * reports whether both wifiSsid and pairingCode were found.
 */
package com.welrotia.android.api.btle;

import android.util.Log;

/*
 * class BtleQrCode
 *
 * This class is used to parse out the QR code that holds
 * instructions to form the initial BTLE connection.
 *
 */


public class BtleQrCode {

    public static final String tag = BtleQrCode.class.getSimpleName();

    public int version;
    public long vendor;
    public long product;
    public long revision;

    public String deviceName;
    public String serialNumber;
    public String location;
    public String wifiSsid;
    public String pairingCode;
    public String identifier;

    public BtleQrCode(String text) {
        try {

            // The first number is the version number
            String version_str = text.substring(0, 1);
            text = text.substring(1);
            // A non-digit first character throws here, and an empty string already throws at
            // substring; either way the catch leaves every field at its default.
            version = Integer.valueOf(version_str);

            // The rest of the QR code is made up of key:val pairs
            String[] tokens = text.split("\\$");
            for (int i = 0; i < tokens.length; i++) {
                // A token without ':', or whose value holds another ':', does not give exactly two
                // parts and is skipped.
                String[] key_val = tokens[i].split(":");
                if (key_val == null || key_val.length != 2) {
                    continue;
                }
                String key = key_val[0];
                String val = key_val[1];

                if (key.equals("V")) {
                    // Values are hex, so V:1A gives 26. A value above 7FFFFFFF overflows Integer
                    // and the exception ends the loop, so later pairs stay unset. A repeated key
                    // keeps its last value.
                    vendor = Integer.valueOf(val, 16);
                } else if (key.equals("P")) {
                    product = Integer.valueOf(val, 16);
                } else if (key.equals("R")) {
                    revision = Integer.valueOf(val, 16);
                } else if (key.equals("D")) {
                    deviceName = val;
                } else if (key.equals("S")) {
                    serialNumber = val;
                } else if (key.equals("L")) {
                    location = val;
                } else if (key.equals("W")) {
                    wifiSsid = val;
                } else if (key.equals("I")) {
                    identifier = val;
                } else if (key.equals("C")) {
                    pairingCode = val;
                }
            }

        } catch (Exception e) {
            Log.e(tag, "Error decoding QR code");
            e.printStackTrace();
        }
    }

    public final boolean isComplete() {
        if (wifiSsid != null && pairingCode != null) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return String.format("QR version %d vendor %d product %d rev %d pairing code %s",
                version, vendor, product, revision, pairingCode);
    }
}
