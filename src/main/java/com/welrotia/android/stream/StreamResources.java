package com.welrotia.android.stream;

import com.welrotia.android.R;

/**
 * The CameraStreamView attributes, as declared in the app's resources.
 */
public final class StreamResources {
    public static final int[] CameraStreamView = R.styleable.CameraStreamView;
    public static final int CameraStreamView_isCircle = R.styleable.CameraStreamView_isCircle;
    public static final int CameraStreamView_scaleType = R.styleable.CameraStreamView_scaleType;
    public static final int CameraStreamView_defaultBackground = R.styleable.CameraStreamView_defaultBackground;
}
