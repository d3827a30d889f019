// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil). It stands for Play
// services installed and ready on the device; a test may put it in another state with setStatusForTest (kept per
// application, so each test starts ready). The error dialog uses Play services' own strings from the app's resources.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;
import java.util.WeakHashMap;

public final class GooglePlayServicesUtil {
    private static final Map<Context, Integer> status = new WeakHashMap<>();

    private GooglePlayServicesUtil() { }

    /** Stand-in control: the state Play services is in on this device (a ConnectionResult code). */
    public static synchronized void setStatusForTest(Context context, int code) {
        status.put(context.getApplicationContext(), code);
    }

    public static synchronized int isGooglePlayServicesAvailable(Context context) {
        Integer code = status.get(context.getApplicationContext());
        return code == null ? ConnectionResult.SUCCESS : code;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }

    /** A dialog that sends the user to the store page of Play services; the result comes back under requestCode. */
    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
        if (!isUserRecoverableError(errorCode)) {
            return null;
        }
        String kind = errorCode == ConnectionResult.SERVICE_MISSING ? "install"
                : errorCode == ConnectionResult.SERVICE_DISABLED ? "enable" : "update";
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        // Even for a disabled service this opens the store page, where Play services opens the
        // system settings page of Play services instead.
        final Intent fix = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.gms"));
        return new AlertDialog.Builder(activity)
                .setTitle(string(activity, "common_google_play_services_" + kind + "_title"))
                .setMessage(activity.getString(resId(activity, "common_google_play_services_"
                        + (errorCode == ConnectionResult.SERVICE_MISSING ? "install_text_phone" : kind + "_text")), label))
                .setPositiveButton(string(activity, "common_google_play_services_" + kind + "_button"),
                        (dialog, which) -> activity.startActivityForResult(fix, requestCode))
                .create();
    }

    private static int resId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    private static String string(Context context, String name) {
        return context.getString(resId(context, name));
    }
}
