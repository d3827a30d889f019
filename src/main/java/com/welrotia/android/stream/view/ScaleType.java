package com.welrotia.android.stream.view;

/**
 * how the video content is scaled to the view bounds.
 */
public enum ScaleType {
    FIT_XY,

    CENTER_CROP,

    CENTER_INSIDE;

    /**
     * returns the ScaleType at the specified index or {@link #FIT_XY} if there is none.
     */
    public static ScaleType fromIndex(int i) {
        // Out-of-range indices, for example -1 or 3, give FIT_XY.
        if (i < 0 || i >= values().length) {
            return FIT_XY;
        }
        // The order of the constants maps attribute indices: 0 FIT_XY, 1 CENTER_CROP, 2
        // CENTER_INSIDE.
        return values()[i];
    }
}
