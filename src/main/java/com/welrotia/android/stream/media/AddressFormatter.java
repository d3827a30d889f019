package com.welrotia.android.stream.media;

/**
 * Formats an IPv4 address for log text.
 */
public final class AddressFormatter {
    private AddressFormatter() {
    }

    /**
     * {127, 0, 0, 1} gives "127.0.0.1".
     */
    public static String format(byte[] address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < address.length; i++) {
            if (i > 0) {
                text.append('.');
            }
            text.append(address[i] & 0xFF);
        }
        return text.toString();
    }
}
