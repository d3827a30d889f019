/*
 * Runs the phone side of a J-PAKE password exchange with a camera, keyed by a pair code.
 * beginPairing sends the two round-1 values with their knowledge proofs. verifyResponse then
 * checks the camera's round-1 and round-2 values and prepares this side's round-2 payload, which
 * createRound2Step sends. The hash methods exchange and check key-confirmation values. Calls must
 * follow this order, because round2Key is filled only by a verifyResponse that gets past round-1
 * validation.
 */
package com.welrotia.android.api.btle;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CryptoException;

public class JpakePairing {

  private static final String LOG_TAG = JpakePairing.class.getSimpleName();

  JpakeParticipant jpake;
  /**
   * Null until verifyResponse creates it; createRound2Step reads it.
   */
  org.bouncycastle.crypto.agreement.jpake.JPAKERound2Payload round2Key;

  public JpakePairing(String pairCode) {

    if (TextUtils.isEmpty(pairCode)) {
      throw new IllegalArgumentException("pair code can't be empty");
    }

    // The participant id here differs from the "camera" id given to received payloads. The
    // participant uses the 1024-bit prime group, SHA-256 and a SecureRandom.
    jpake = new JpakeParticipant("phones",
            pairCode.toCharArray(),
            org.bouncycastle.crypto.agreement.jpake.JPAKEPrimeOrderGroups.SUN_JCE_1024,
            new org.bouncycastle.crypto.digests.SHA256Digest(),
            new SecureRandom());
  }

  public BtleSetupTalk.JpakeBegin beginPairing() {
    // Each JpakeStep carries a public value as gx and the two proof parts, at indices 0 and 1, as
    // gr and b. P1 holds the first value and P2 the second.
    JpakeBeginBuilder beginBuilder = BtleSetupTalk.JpakeBegin.newBuilder();

    org.bouncycastle.crypto.agreement.jpake.JPAKERound1Payload payload = jpake.createRound1PayloadToSend();

    JpakeStepBuilder builderP1 = BtleSetupTalk.JpakeStep.newBuilder();
    builderP1.setGxData(com.google.protobuf.ByteString.copyFrom(payload.getGx1().toByteArray()));
    builderP1.setGrData(com.google.protobuf.ByteString.copyFrom(payload.getKnowledgeProofForX1()[0].toByteArray()));
    builderP1.setBData(com.google.protobuf.ByteString.copyFrom(payload.getKnowledgeProofForX1()[1].toByteArray()));
    beginBuilder.setStep1P1(builderP1);

    JpakeStepBuilder builderP2 = BtleSetupTalk.JpakeStep.newBuilder();
    builderP2.setGxData(com.google.protobuf.ByteString.copyFrom(payload.getGx2().toByteArray()));
    builderP2.setGrData(com.google.protobuf.ByteString.copyFrom(payload.getKnowledgeProofForX2()[0].toByteArray()));
    builderP2.setBData(com.google.protobuf.ByteString.copyFrom(payload.getKnowledgeProofForX2()[1].toByteArray()));
    beginBuilder.setStep1P2(builderP2);

    return beginBuilder.buildChecked();
  }

  public BtleSetupTalk.JpakeStep createRound2Step() {
    JpakeStepBuilder builder = BtleSetupTalk.JpakeStep.newBuilder();

    builder.setGxData(com.google.protobuf.ByteString.copyFrom(round2Key.getA().toByteArray()));
    builder.setGrData(com.google.protobuf.ByteString.copyFrom(round2Key.getKnowledgeProofForX2s()[0].toByteArray()));
    builder.setBData(com.google.protobuf.ByteString.copyFrom(round2Key.getKnowledgeProofForX2s()[1].toByteArray()));

    return builder.buildChecked();

  }

  public com.google.protobuf.ByteString getServerHash() {
    return com.google.protobuf.ByteString.copyFrom(jpake.doubleKeyHash());
  }

  public boolean verifyHash(com.google.protobuf.ByteString hash) {
    return jpake.matchesKeyHash(hash.toByteArray());
  }

  public com.google.protobuf.ByteString getClientHash() {
    return com.google.protobuf.ByteString.copyFrom(jpake.macTag().toByteArray());
  }

  public boolean verifyResponse(BtleSetupTalk.JpakeResponse response) {
    BtleSetupTalk.JpakeStep step1P1 = response.getStep1P1();
    BtleSetupTalk.JpakeStep step1P2 = response.getStep1P2();

    // Response fields are read as unsigned magnitudes, matching how beginPairing wrote its values
    // with toByteArray.
    BigInteger gx1 = toPositiveBigInteger(step1P1.getGx());
    BigInteger gx2 = toPositiveBigInteger(step1P2.getGx());

    BigInteger[] p1 = new BigInteger[] { toPositiveBigInteger(step1P1.getGr()),
            toPositiveBigInteger(step1P1.getB()) };
    BigInteger[] p2 = new BigInteger[] { toPositiveBigInteger(step1P2.getGr()),
            toPositiveBigInteger(step1P2.getB()) };

    org.bouncycastle.crypto.agreement.jpake.JPAKERound1Payload round1 = new org.bouncycastle.crypto.agreement.jpake.JPAKERound1Payload("camera",
            gx1,
            gx2,
            p1,
            p2);

    BtleSetupTalk.JpakeStep step2 = response.getStep2();
    BigInteger gx3 = toPositiveBigInteger(step2.getGx());
    BigInteger[] p3 = new BigInteger[] { toPositiveBigInteger(step2.getGr()),
            toPositiveBigInteger(step2.getB()) };

    org.bouncycastle.crypto.agreement.jpake.JPAKERound2Payload
            round2 = new org.bouncycastle.crypto.agreement.jpake.JPAKERound2Payload("camera", gx3, p3);

    boolean verified = false;

    // The steps run in sequence and the first one to throw skips the rest. Round 1 is validated,
    // then this side's round-2 payload is created, then the camera's round 2 is checked.
    try {
      jpake.validateRound1PayloadReceived(round1);
      BtleUtils.log("response round1 verified");

      round2Key = jpake.createRound2PayloadToSend();
      BtleUtils.log("round2 payload created");

      jpake.validateRound2PayloadReceived(round2);
      BtleUtils.log("response round2 verified");

      verified = true;

    } catch (CryptoException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      Log.e(LOG_TAG, "State error!!! Try to find the root cause of this");
    }

    return verified;
  }

  private static BigInteger toPositiveBigInteger(com.google.protobuf.ByteString bytes) {
    // Signum 1 forces a non-negative value: {0x80} and {0x00, 0x80} both give 128, whereas the
    // signed constructor would read {0x80} as -128.
    return new BigInteger(1, bytes.toByteArray());
  }
}
