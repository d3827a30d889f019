/*
 * Stand-in for the Java side of the jerasure JNI wrapper (eu.vandertil.jerasure, no artifact
 * served): Reed-Solomon coding matrices. The native part is stubs/device/native/jerasure.c,
 * built as libjerasure, which the app's ReedSolomonDecoder loads.
 */
package eu.vandertil.jerasure.jni;

public final class ReedSolomon {
    private ReedSolomon() {
    }

    /**
     * The m x k coding matrix (row-major) of a systematic Vandermonde code over GF(2^w); w = 8.
     */
    public static native int[] reed_sol_vandermonde_coding_matrix(int k, int m, int w);
}
