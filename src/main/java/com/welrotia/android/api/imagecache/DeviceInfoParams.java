package com.welrotia.android.api.imagecache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Describes this client to the web API (the "client" parameter of log in and sign up).
 */
public final class DeviceInfoParams {

    public static String forContext(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "unknown";
        }
        return String.format("android-%s (%s; Android %s)", versionName, Build.MODEL, Build.VERSION.RELEASE);
    }

    public static String getParams(Context context) {
        return forContext(context);
    }
}
