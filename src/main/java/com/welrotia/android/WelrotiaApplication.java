/*
 * Process-wide entry point: onCreate records the instance for static lookups and then initialises
 * WelrotiaApi with it.
 */
package com.welrotia.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.welrotia.android.api.WelrotiaApi;

/**
 * The application: keeps the process-wide instance and initialises the API layer.
 */
public class WelrotiaApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance and isDebuggable must not be used before then.
     */
    private static WelrotiaApplication instance;

    public static WelrotiaApplication getInstance() {
        return instance;
    }

    public static boolean isDebuggable() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before WelrotiaApi.init, so code run during init can already use getInstance.
        instance = this;
        WelrotiaApi.init(this);
    }
}
