/*
 * Stand-in for the outside SRTP library the app calls as org.a.a.a.a.a: the crypto context. It
 * derives the session keys from the master key and salt as RFC 3711 section 4.3 does (key
 * derivation rate 0).
 */
package org.a.a.a.a.a;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class f {
    final h policy;
    final byte[] encKey;
    final byte[] authKey;
    final byte[] saltKey;

    public f(byte[] masterKey, byte[] masterSalt, h srtpPolicy, h srtcpPolicy) {
        policy = srtpPolicy;
        encKey = derive(masterKey, masterSalt, 0x00, srtpPolicy.encKeyLength);
        authKey = derive(masterKey, masterSalt, 0x01, srtpPolicy.authKeyLength);
        saltKey = derive(masterKey, masterSalt, 0x02, srtpPolicy.saltKeyLength);
    }

    /**
     * AES-CM keystream under the master key, with the label XORed into byte 7 of the salt.
     */
    private static byte[] derive(byte[] masterKey, byte[] masterSalt, int label, int length) {
        byte[] iv = new byte[16];
        System.arraycopy(masterSalt, 0, iv, 0, Math.min(14, masterSalt.length));
        iv[7] ^= (byte) label;
        try {
            Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(masterKey, "AES"), new IvParameterSpec(iv));
            return aes.doFinal(new byte[length]);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
