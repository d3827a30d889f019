/*
 * Stand-in for the outside SRTP library the app calls as org.a.a.a.a.a: a raw packet buffer.
 */
package org.a.a.a.a.a;

public final class a_2 {
    private final byte[] buffer;
    private final int length;

    public a_2(byte[] buffer) {
        this(buffer, buffer.length);
    }

    a_2(byte[] buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }

    /** The packet bytes. */
    public final byte[] a() {
        return buffer;
    }

    /** The packet length. */
    public final int b() {
        return length;
    }
}
