/*
 * Static queries into the dcnative library, which loads on class initialisation; hasNeonFeatures
 * needs both the ARM family bit and the NEON feature bit.
 */
package com.welrotia.android.stream.util;

/**
 * Reads CPU family and feature flags from the dcnative library.
 */
public class CpuFeatures {
    public static boolean hasNeonFeatures() {
        return (getCpuFamily() & ANDROID_CPU_FAMILY_ARM) != 0 && (getCpuFeatures() & ANDROID_CPU_ARM_FEATURE_NEON) != 0;
    }

    public static native int getCpuFamily();
    private static final int ANDROID_CPU_FAMILY_ARM    = 1;
    public static native int getCpuFeatures();
    private static final int ANDROID_CPU_ARM_FEATURE_NEON  = 0x1;

    static {
        // If loading fails, class initialisation throws and no method here is usable.
        System.loadLibrary("dcnative");
    }
}
