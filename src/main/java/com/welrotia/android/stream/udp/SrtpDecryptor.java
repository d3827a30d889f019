/*
 * Builds a decryption chain once from the master key and salt, then turns each received packet
 * into a new RtpPacket, or into null when the final call returns null. StreamReceiver drops the
 * null results.
 */
package com.welrotia.android.stream.udp;

public class SrtpDecryptor {
    private static final String tag =
            SrtpDecryptor.class.getSimpleName();
    private org.a.a.a.a.a.h policy = null;
    private org.a.a.a.a.a.f cryptoContext = null;
    private org.a.a.a.a.a.i decryptor = null;

    public SrtpDecryptor(byte[] masterKey, byte[] masterSalt) {
        new StringBuilder("Initializing SRTP decrypt engine with key ")
                .append(masterKey)
                .append(" salt ")
                .append(masterSalt);
        policy = new org.a.a.a.a.a.h();
        cryptoContext = new org.a.a.a.a.a.f(masterKey, masterSalt, policy, policy);
        decryptor = new org.a.a.a.a.a.i(cryptoContext);
    }

    public final RtpPacket decrypt(RtpPacket pkt) {
        org.a.a.a.a.a.a_2 buf = new org.a.a.a.a.a.a_2(pkt.data);
        // The wrapped bytes are passed together with the packet's extension index, which is 0 when
        // the extension bit is not set.
        buf = decryptor.a(buf, pkt.getExtensionIndex());
        if (buf == null) {
            new StringBuilder("Packet index ").append(pkt.getSrtpIndex())
                    .append(" failed to authenticate");
            pkt = null;
        } else {
            // The returned array and count become the data and the valid length of a fresh
            // RtpPacket.
            pkt = new RtpPacket(buf.a(), buf.b());
        }
        return pkt;
    }
}
