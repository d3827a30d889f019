/*
 * Stand-in for the outside SRTP library the app calls as org.a.a.a.a.a: the SRTP transformer.
 * a(packet, roc) checks the packet's HMAC-SHA1 tag and decrypts its payload (RFC 3711 AES-CM),
 * or gives null when the tag does not match.
 */
package org.a.a.a.a.a;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class i {
    private final f context;

    public i(f context) {
        this.context = context;
    }

    public final a_2 a(a_2 packet, int roc) {
        byte[] data = packet.a();
        int tagLength = context.policy.authTagLength;
        int length = packet.b() - tagLength;
        int header = headerLength(data);
        if (length < header) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(context.authKey, "HmacSHA1"));
            mac.update(data, 0, length);
            mac.update(new byte[] {(byte) (roc >>> 24), (byte) (roc >>> 16), (byte) (roc >>> 8), (byte) roc});
            byte[] tag = new byte[tagLength];
            System.arraycopy(mac.doFinal(), 0, tag, 0, tagLength);
            byte[] received = new byte[tagLength];
            System.arraycopy(data, length, received, 0, tagLength);
            if (!MessageDigest.isEqual(tag, received)) {
                return null;
            }
            // IV = (salt << 16) XOR (SSRC << 64) XOR (index << 16), index = roc << 16 | sequence.
            byte[] iv = new byte[16];
            System.arraycopy(context.saltKey, 0, iv, 0, 14);
            for (int k = 0; k < 4; k++) {
                iv[4 + k] ^= data[8 + k];
            }
            long index = ((long) roc & 0xFFFFFFFFL) << 16 | ((data[2] & 0xFF) << 8 | (data[3] & 0xFF));
            for (int k = 0; k < 6; k++) {
                iv[13 - k] ^= (byte) (index >>> (8 * k));
            }
            Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(context.encKey, "AES"), new IvParameterSpec(iv));
            byte[] plain = new byte[length];
            System.arraycopy(data, 0, plain, 0, header);
            aes.doFinal(data, header, length - header, plain, header);
            return new a_2(plain, length);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * RTP header: 12 bytes, the CSRC list, and the header extension when the X bit is set.
     */
    private static int headerLength(byte[] data) {
        int length = 12 + 4 * (data[0] & 0x0F);
        if ((data[0] & 0x10) != 0 && data.length >= length + 4) {
            length += 4 + 4 * ((data[length + 2] & 0xFF) << 8 | (data[length + 3] & 0xFF));
        }
        return length;
    }
}
