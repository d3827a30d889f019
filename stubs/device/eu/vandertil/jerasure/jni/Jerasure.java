/*
 * Stand-in for the Java side of the jerasure JNI wrapper (eu.vandertil.jerasure, no artifact
 * served): matrix decoding. The native part is stubs/device/native/jerasure.c (libjerasure).
 */
package eu.vandertil.jerasure.jni;

public final class Jerasure {
    private Jerasure() {
    }

    /**
     * Rebuilds the erased shards (indices into data 0..k-1 then coding k..k+m-1, ended by -1) in
     * place from the others. Returns 0, or -1 when too many are erased.
     */
    public static native int jerasure_matrix_decode(int k, int m, int w, int[] matrix, boolean row_k_ones,
            int[] erasures, byte[][] data, byte[][] coding, int size);
}
