/*
 * Extends BouncyCastle's J-PAKE participant with cached key confirmation values. key() calculates
 * K once, and macTag, doubleKeyHash and matchesKeyHash all build on it, so none of them may run
 * before the peer's round 2 payload is validated.
 */
package com.welrotia.android.api.btle;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant;
import org.bouncycastle.crypto.agreement.jpake.JPAKEPrimeOrderGroup;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * J-PAKE participant of JpakePairing: rounds 1 and 2 are BouncyCastle's, and key confirmation
 * works on the keying material K, calculated once: step 3a is H(H(K)), step 3b is H(K), and the
 * Wi-Fi HMAC is the round-3 MAC tag, H being the digest given.
 */
final class JpakeParticipant extends JPAKEParticipant {

  /**
   * The same digest instance the superclass uses; hash relies on doFinal resetting it after each
   * use.
   */
  private final Digest digest;
  private BigInteger keyingMaterial;
  /**
   * Cached because BouncyCastle lets the round 3 payload be created only once.
   */
  private BigInteger macTag;

  JpakeParticipant(String participantId, char[] password, JPAKEPrimeOrderGroup group, Digest digest,
                   SecureRandom random) {
    super(participantId, password, group, digest, random);
    this.digest = digest;
  }

  /**
   * The MAC tag over K; throws IllegalStateException before round 2 is validated.
   */
  final BigInteger macTag() {
    if (macTag == null) {
      macTag = createRound3PayloadToSend(key()).getMacTag();
    }
    return macTag;
  }

  final byte[] doubleKeyHash() {
    // K is hashed in BigInteger.toByteArray form, minimal two's complement with a leading zero
    // byte when the top bit is set, so the peer must hash the same bytes.
    return hash(hash(key().toByteArray()));
  }

  /**
   * Whether the peer's step 3b is H(K).
   */
  final boolean matchesKeyHash(byte[] peerHash) {
    return Arrays.equals(hash(key().toByteArray()), peerHash);
  }

  private BigInteger key() {
    // Cached because BouncyCastle's calculateKeyingMaterial may run only once per participant.
    if (keyingMaterial == null) {
      keyingMaterial = calculateKeyingMaterial();
    }
    return keyingMaterial;
  }

  private byte[] hash(byte[] data) {
    byte[] out = new byte[digest.getDigestSize()];
    digest.update(data, 0, data.length);
    digest.doFinal(out, 0);
    return out;
  }
}
