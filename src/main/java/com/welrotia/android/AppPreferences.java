/*
 * Wraps one private SharedPreferences file named WelrotiaPreferences, reached through the
 * application singleton, with static getters and setters for login credentials, a generated
 * install id, migration and notification flags, the HD play option, the UDP flag and the server
 * environment. Most setters write with apply, which updates memory at once and disk later, while
 * markNestNotificationShown uses commit. Some setters also reach outside the file: saving
 * credentials reports the email to Analytics, the environment is mirrored into WelrotiaApi's own
 * preferences, and toggling push registers or unregisters with GcmRegistrar. clearCredentials
 * wipes the login-scoped keys and then calls clearSessionData to drop cookies, geofences and
 * device data.
 */
package com.welrotia.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.Analytics;
import com.welrotia.android.api.client.ApiClient;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.gcm.GcmRegistrar;
import com.welrotia.android.geofence.GeofenceStore;

import java.util.UUID;

public final class AppPreferences {
    private static final String ZOOM_POPUP_SHOWN_KEY = "zoom_popup_shown";
    private static final String HD_DATAPLAN_KEY = "hd_play_option";
    private static final String PUSH_ENABLED_KEY = "push_notification";
    private static final String ALLOW_MIGRATION_KEY = "allow_migration";
    private static final String UDP_ENABLED_KEY = "udp_option";
    private static final String EMAIL_KEY = "email";
    private static final String PASSWORD_KEY = "password";
    private static final String env_key = "environment";
    private static final String SESSION_KEY = "session_token";
    private static final String USE_NEST_APP_NOTIFICATION_SHOWN = "use_nest_app_local_notification";

    private static final String UNIQUE_ID_KEY = "unique_id";

    /**
     * Lazily created by getInstance; it holds no state of its own, since every member of the class
     * is static.
     */
    private static AppPreferences instance;

    /**
     * NEVER always means data saver on and ALWAYS means off; any other value, including the
     * WIFI_ONLY default, turns data saver on unless the active network is Wi-Fi or Ethernet. A
     * mobile connection falls to the default case and returns true, and with no active network
     * getActiveNetworkInfo returns null, which also returns true.
     */
    public static boolean isDataSaverActive() {
        if (getInstance().getHdPlayOption().equals(SettingsFragment.HDDataPlanOption.NEVER.name())) {
            return true;
        } else if (getInstance().getHdPlayOption().equals(SettingsFragment.HDDataPlanOption.ALWAYS.name())) {
            return false;
        } else {
            ConnectivityManager cm = (ConnectivityManager)WelrotiaApplication.getInstance().getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                switch (netInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_ETHERNET: {
                        return false;
                    }
                    default:
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Every case, including any unknown name, reaches the same call, so the string goes to
     * WelrotiaApi.setServerEnvironment unchanged; a null env throws NullPointerException from the
     * string switch.
     */
    public static void switchEnvironment(String env) {
        switch (env) {
            case "staging":
            case "qa":
            default:
                WelrotiaApi.setServerEnvironment(env, "", "", "");
                return;
        }
    }

    /**
     * contentEquals compares whole strings, so only these three exact model names are rejected; a
     * model named "Nexus S 4G" still passes. Any API level below 16 is rejected as well.
     */
    public static boolean isSupportedDevice() {
        return !Build.MODEL.contentEquals("Nexus S") && !Build.MODEL.contentEquals("sdk") &&
                !Build.MODEL.contentEquals("Android SDK built for x86") && Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Looked up on every call rather than cached, so WelrotiaApplication.getInstance() must be set
     * before any accessor runs. MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences prefs() {
        return WelrotiaApplication.getInstance().getSharedPreferences("WelrotiaPreferences",
                Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * True only when both email and password are stored and non-empty; the session token is not
     * checked.
     */
    public static boolean isLoggedIn() {
        return getEmail().length() > 0 && getPassword().length() > 0;
    }

    public static String getEmail() {
        return prefs().getString(EMAIL_KEY, "");
    }

    public static String getPassword() {
        return prefs().getString(PASSWORD_KEY, "");
    }

    public static String getSessionToken() {
        return prefs().getString(SESSION_KEY, "");
    }

    /**
     * The first call generates a random UUID and persists it, so later calls return the same
     * string. Because apply updates the in-memory copy at once, a call made straight after still
     * sees the id.
     */
    public static String getUniqueId() {
        String id = prefs().getString(UNIQUE_ID_KEY, "");
        if (id.length() <= 0) {
            id = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs().edit();
            editor.putString(UNIQUE_ID_KEY, id);
            editor.apply();
        }
        return id;
    }

    /**
     * One editor writes all three values, so they are applied together; Analytics.track then
     * receives the email.
     */
    public static void saveCredentials(String email, String password, String sessionToken) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(EMAIL_KEY, email);
        editor.putString(PASSWORD_KEY, password);
        editor.putString(SESSION_KEY, sessionToken);
        editor.apply();

        Analytics.track(email);
    }

    /**
     * Besides the credentials, this drops the push, migration, environment and notification-shown
     * keys, so they fall back to their getter defaults (push on, migration off, environment
     * production). The unique id, HD option, UDP flag and zoom flag are kept.
     */
    public static void clearCredentials() {
        SharedPreferences.Editor editor = prefs().edit();
        editor.remove(EMAIL_KEY);
        editor.remove(PASSWORD_KEY);
        editor.remove(SESSION_KEY);
        editor.remove(PUSH_ENABLED_KEY);
        editor.remove(ALLOW_MIGRATION_KEY);
        editor.remove(env_key);
        editor.remove(USE_NEST_APP_NOTIFICATION_SHOWN);
        editor.apply();

        clearSessionData();
    }

    /**
     * The boxed Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setAllowMigration(Boolean allow) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(ALLOW_MIGRATION_KEY, allow);
        editor.apply();
    }

    public static boolean isMigrationAllowed() {
        return prefs().getBoolean(ALLOW_MIGRATION_KEY, false);
    }

    public static boolean hasShownNestNotification() {
        return prefs().getBoolean(USE_NEST_APP_NOTIFICATION_SHOWN, false);
    }

    /**
     * Uses commit, which writes synchronously and returns a success flag that is ignored here.
     */
    public static void markNestNotificationShown() {
        prefs().edit().putBoolean(USE_NEST_APP_NOTIFICATION_SHOWN, true).commit();
    }

    /**
     * Clears the API client's cookies, flushes Analytics, empties the geofence store and the
     * device data center, then clears the WebView cookie store.
     */
    public static void clearSessionData() {
        ApiClient.getInstance().clearCookies();

        Analytics.flush();

        // remove Geofence data
        new GeofenceStore(WelrotiaApplication.getInstance().getApplicationContext()).clear();

        // remove device data from the DataCenter
        DeviceDataCenter.getInstance().clearAllData();

        // CookieSyncManager has to be created before CookieManager is used on older Android
        // versions, so this line must stay ahead of removeAllCookie.
        CookieSyncManager.createInstance(WelrotiaApplication.getInstance());
        CookieManager.getInstance().removeAllCookie();
    }

    public static boolean isZoomPopupShown() {
        return prefs().getBoolean(ZOOM_POPUP_SHOWN_KEY, false);
    }

    public static void markZoomPopupShown() {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(ZOOM_POPUP_SHOWN_KEY, true);
        editor.apply();
    }

    /**
     * The option is stored as an enum name string. The WIFI_ONLY default is the value that
     * isDataSaverActive treats as depending on the network.
     */
    public static String getHdPlayOption() {
        String defaultValue = SettingsFragment.HDDataPlanOption.WIFI_ONLY.name();
        return prefs().getString(HD_DATAPLAN_KEY, defaultValue);
    }

    public static void setHdPlayOption(String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(HD_DATAPLAN_KEY, value);
        editor.apply();
    }

    /**
     * Writes the same key into both this file and WelrotiaApi.getPreferences(), so the two stores
     * stay in step. The live environment is not switched here; that is done by reloadEnvironment.
     */
    public static void setEnvironmentPref(String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(env_key, value);
        editor.apply();
        WelrotiaApi.getPreferences().edit().putString(env_key, value).apply();
    }

    private static String getEnvironment() {
        return prefs().getString(env_key, "production");
    }

    /**
     * Reads the stored environment, which is "production" when unset, and passes it to
     * switchEnvironment.
     */
    public static void reloadEnvironment() {
        String env = getEnvironment();
        switchEnvironment(env);
    }

    public static boolean isUdpEnabled() {
        return prefs().getBoolean(UDP_ENABLED_KEY, false);
    }

    public static void setUdpEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(UDP_ENABLED_KEY, enabled);
        editor.apply();
    }

    /**
     * Defaults to true, both when the key was never set and after clearCredentials removes it.
     */
    public static boolean isPushNotificationEnabled() {
        return prefs().getBoolean(PUSH_ENABLED_KEY, true);
    }

    /**
     * Stores the flag first, then registers with GcmRegistrar when enabling and unregisters when
     * disabling.
     */
    public static void setPushNotificationEnabled(Activity activity, boolean enabled) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(PUSH_ENABLED_KEY, enabled);
        editor.apply();
        if (enabled) {
            GcmRegistrar.register(activity);
        } else {
            GcmRegistrar.unregister(activity);
        }
    }
}
