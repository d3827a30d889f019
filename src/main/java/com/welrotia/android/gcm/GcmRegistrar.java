/*
 * Manages this device's push registration. It checks that Play Services is usable and keeps the
 * registration ID in a private preferences file, tagged with the app version code. Network work
 * goes to RegisterTask and UnregisterTask. A stored ID counts only while the saved version matches
 * the installed one, so an app update forces a fresh registration on the next register call. The
 * package-level helpers are called back from those tasks to persist the ID and report it to the
 * app server. That report includes a device description built from manufacturer, model and version
 * name suffix.
 */
package com.welrotia.android.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.api.WelrotiaApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GcmRegistrar {
    static final String TAG = GcmRegistrar.class.getSimpleName();

    /**
     * Checks the device for Google Play Services compatibility.
     *
     * @param context app's context
     * @return returns true if the device supports GCM, false otherwise.
     */
    private static boolean checkPlayServices(Activity context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        boolean supported = true;

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Devices whose manufacturer starts with this prefix only log; every other
                // recoverable error shows the Play Services dialog on the given activity.
                if (!Build.MANUFACTURER.toLowerCase().startsWith("Amazon".toLowerCase())) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, context, 9000).show();
                } else {
                    Log.i(TAG, "This device is manufactured by Amazon. No Error dialog will be displayed.");
                }
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            // Any non-success code, recoverable or not, reports the device as unsupported for this
            // call.
            supported = false;
        }

        return supported;
    }

    /**
     * Registers device with Google Cloud Messaging service, if not yet registered.
     *
     * @param activity the device's launching activity.  Used to show a dialog when Google Play Services
     *                 isn't available.
     */
    public static void register(Activity activity) {
        if (AppPreferences.getInstance().isPushNotificationEnabled()
                && checkPlayServices(activity)) {
            String regId = getRegistrationId(activity);
            if (regId.isEmpty()) {
                // Only register if:
                //  a) Push notifications are enabled AND
                //  b) Device is compatible AND
                //  c) Device is not already registered
                // Otherwise, don't register.
                startRegisterTask(activity);
            }
        }
    }

    /**
     * Unregisters device from Google Cloud Messaging service.
     *
     * @param activity the device's launching activity.  Used to show a dialog when Google Play
     *                 Services isn't available.
     */
    public static void unregister(Activity activity) {
        // Unlike register, there is no push-enabled check, so unregistering is attempted whenever
        // Play Services is usable.
        if (checkPlayServices(activity)) {
            startUnregisterTask(activity);
        }
    }

    /**
     * Gets the current registration ID for checking with Google Cloud Messaging.
     *
     * @param context Application's context
     * @return Registration ID if it exists and is valid.  Empty string if it doesn't exist or was
     * invalidated.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("regId", "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if the app was updated; if it was, its registration ID is
        // no longer valid.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // A missing saved version reads as Integer.MIN_VALUE, which does not equal the installed
        // version code, so such an ID is treated as stale.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Returns the installed version code, or 0 if the package lookup fails; this is the value that
     * ties a stored ID to an install.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            return 0;
        }
    }

    private static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            String s = packageInfo.versionName;
            // Keeps only the text after the first dash, so 2.1-Beta gives Beta; a name without a
            // dash yields null and no suffix is added to the device info.
            int dashIndex = s.indexOf('-');
            return dashIndex == -1 ? null : s.substring(dashIndex + 1);
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            return null;
        }
    }

    /**
     * @return Application's Shared preferences
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("GcmPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Registers the application with GCM servers in the background thread.
     */
    private static void startRegisterTask(Context context) {
        // Returns at once; the task runs the registration on a background thread.
        new RegisterTask(context).execute(null, null, null);
    }

    /**
     * Unregisters the application with GCM servers in the background thread.
     */
    private static void startUnregisterTask(Context context) {
        new UnregisterTask(context).execute(null, null, null);
    }

    /**
     * Sends registration ID to the server.
     */
    static void sendRegistrationToServer(Context context) {
        String registrationId = getRegistrationId(context);
        // Nothing is sent when no valid ID is stored, including right after an app update.
        if ("".equals(registrationId)) {
            return;
        }
        try {
            WelrotiaApi.registerGcmDevice(context, registrationId, getDeviceInfo(context));
        } catch (Exception ex) {
            // If there is an error, don't just keep trying to register.
            // Un-register and let the user re-register later.
            Log.e(TAG, "Remote registration failed", ex);
            // register checks for an empty stored ID, so the next call with push enabled starts a
            // new registration.
            storeRegistrationId(context, "");
        }
    }

    /**
     * Stores GCM registration ID locally.
     *
     * @param context        Android context
     * @param registrationId GCM registration ID
     */
    static void storeRegistrationId(Context context, String registrationId) {
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", registrationId);
        // The current version code is saved alongside, even when the ID is being cleared.
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * Unregisters device from the app server.
     */
    static void unregisterFromServer(Context context) {
        String registrationId = getRegistrationId(context);
        if ("".equals(registrationId)) {
            return;
        }
        WelrotiaApi.deregisterGcmDevice(context, registrationId);
    }

    private static String getDeviceInfo(Context context) {
        // Craft device info string
        String deviceInfo = Build.MANUFACTURER;
        deviceInfo += ' ';
        deviceInfo += Build.MODEL;

        String versionName = getAppVersionName(context);
        if (versionName != null) {
            // The result has the form MANUFACTURER MODEL (suffix) with the suffix lowercased, so a
            // suffix RC2 gives (rc2).
            deviceInfo += String.format(" (%s)", versionName.toLowerCase());
        }
        return deviceInfo;
    }
}
