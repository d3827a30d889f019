/*
 * Re-exports three drawable ids from R under these constant names.
 */
package com.welrotia.android.api;

import com.welrotia.android.R;

/**
 * Frame-animation drawables of the connectivity banner, one for each kind of bad connection.
 */
public final class AnimationRes {
    public static final int animation_bad_signal = R.drawable.animation_bad_signal;
    public static final int animation_bad_congestion = R.drawable.animation_bad_congestion;
    public static final int animation_bad_bandwidth = R.drawable.animation_bad_bandwidth;
}
