/*
 * Stateless static helpers for raw bytes. toHex writes lowercase and fromHex reads either case, so
 * fromHex(toHex(b)) gives b back.
 */
package com.welrotia.android.api.imagecache;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Byte array helpers: hex text, in-place reversal, joining and zlib inflation.
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends, so both nibbles are masked: 0xA5 gives (-91 >> 4) & 0xf = 10
            // and then 5, so "a5".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    public static byte[] fromHex(String hex) {
        // An odd trailing character is dropped, and a non-hex pair makes parseInt throw
        // NumberFormatException; "0aff" gives {0x0a, (byte) 0xff}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static void reverse(byte[] bytes) {
        // For odd lengths the middle byte stays where it is.
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }

    /**
     * A null first array gives a copy of the second.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        // Only the first array may be null; the second is always read.
        int length = a == null ? 0 : a.length;
        byte[] result = new byte[length + b.length];
        if (a != null) {
            System.arraycopy(a, 0, result, 0, length);
        }
        System.arraycopy(b, 0, result, length, b.length);
        return result;
    }

    /**
     * Inflates zlib data; data that is not zlib gives null.
     */
    public static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Stops when nothing was produced and more input or a preset dictionary is needed,
                // so truncated data returns the bytes inflated so far.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            // Frees the inflater's native memory on every path, the null return included.
            inflater.end();
        }
        return out.toByteArray();
    }
}
