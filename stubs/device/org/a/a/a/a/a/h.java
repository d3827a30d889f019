/*
 * Stand-in for the outside SRTP library the app calls as org.a.a.a.a.a (not served by any
 * registry): its crypto policy. This policy is the SRTP default of RFC 3711: AES-128 in counter
 * mode with an 80-bit HMAC-SHA1 tag.
 */
package org.a.a.a.a.a;

public final class h {
    final int encKeyLength = 16;
    final int authKeyLength = 20;
    final int saltKeyLength = 14;
    final int authTagLength = 10;

    public h() {
    }
}
