/*
 * Thin wrapper over a Context that looks up strings and colours by resource id, reading the
 * context's current resources on each call.
 */
package com.welrotia.android.api.imagecache;

import android.content.Context;

/**
 * Reads the app's resources for code that holds only a context.
 */
public final class AppInfo {

    private final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public int getColor(int colorResId) {
        return context.getResources().getColor(colorResId);
    }
}
