/*
 * Parses a Bluetooth advertisement that arrives both as raw bytes and as a string form of the
 * record. The static block computes two hashes of one service UUID once, and matchesServiceUuid
 * looks for either of them in a payload string. hasValidMarker and usesJpake both judge the
 * character at index 53. The constructor slices fixed positions out of both inputs.
 */
package com.welrotia.android.api.btle;

import com.welrotia.android.api.imagecache.ByteUtils;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Handle to advertisement data from Bluetooth device.
 */
public final class BleAdvertisement {

  private static String primaryUuidHash;
  private static String secondaryUuidHash;

  // service UUID looked for in advertisement payloads
  private static final String SERVICE_UUID = "d2d3f8ef-9c99-4d9c-a2b3-91c85d44326c";

  private String name;
  private int jpakeMarker;
  private byte[] manufacturerData;

  static {
    // Bit count 0 falls through to all 16 UUID bytes, while 16 keeps only the first 2 bytes, so
    // the two hashes differ in length.
    primaryUuidHash = computeUuidHash(SERVICE_UUID, 0);
    secondaryUuidHash = computeUuidHash(SERVICE_UUID, 16);
  }

  public static boolean matchesServiceUuid(String payload) {
    return payload.contains(primaryUuidHash) || payload.contains(secondaryUuidHash);
  }

  public static boolean hasValidMarker(String payload) {
    // The length is checked first so charAt(53) cannot go out of range; a marker of '1' passes and
    // '0' does not.
    return payload.length() >= 54 && payload.charAt(53) > '0';
  }

  public BleAdvertisement(byte[] ads, String payload) {
    // These minimums cover every fixed offset read below, which go up to byte index 30 and
    // character index 53.
    if (ads.length < 62 || payload.length() < 124) {
      throw new IllegalArgumentException("ads or record length incorrect");
    }

    // The name is the 12 characters at indices 40 through 51; the manufacturer data is the 11
    // bytes at indices 20 through 30.
    int i = 40;
    int j = 52;
    name = payload.substring(i, j);

    i = 20;
    j = 31;
    manufacturerData = new byte[11];
    System.arraycopy(ads, i, manufacturerData, 0, j - i);

    jpakeMarker = payload.charAt(53);
  }

  public String getName() {
    return name;
  }

  public byte[] getManufacturerData() {
    return manufacturerData;
  }

  public boolean usesJpake() {
    return jpakeMarker > '0';
  }

  // UUID bytes, truncated to the given bit count, reversed and hex encoded
  private static String computeUuidHash(String uuid, int bits) {
    String hex = uuid.replace("-", "");
    byte[] bytes = new byte[hex.length() / 2];
    UUID parsed = UUID.fromString(uuid);
    ByteBuffer buffer = ByteBuffer.wrap(bytes);
    buffer.mark();
    long value = parsed.getMostSignificantBits();
    buffer.putLong(value);
    value = parsed.getLeastSignificantBits();
    buffer.putLong(value);
    // For example, 16 bits gives byteCount 2; 0, or anything above 128 bits, keeps the whole
    // 16-byte array.
    int byteCount = bits / 8;
    byte[] prefix;
    if (byteCount <= 0 || byteCount > bytes.length) {
      prefix = bytes;
    } else {
      prefix = new byte[byteCount];
      System.arraycopy(bytes, 0, prefix, 0, byteCount);
    }
    ByteUtils.reverse(prefix);
    return ByteUtils.toHex(prefix);
  }
}
