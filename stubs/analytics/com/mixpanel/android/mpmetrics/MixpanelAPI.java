/*
 * Stand-in for Mixpanel's Android client (an outside analytics service, not served here): only the
 * member the app calls. It sends nothing; each event is written to the log.
 */
package com.mixpanel.android.mpmetrics;

import android.util.Log;

import org.json.JSONObject;

public class MixpanelAPI {

    private static final String TAG = "MixpanelAPI";

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, eventName + (properties == null ? "" : " " + properties));
    }
}
