/*
 * Static holder of a single Mixpanel client; track sends an "identify" event that carries the
 * user's email.
 */
package com.welrotia.android.api.analytics;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Mixpanel client, and the user the events are reported for.
 */
public final class Analytics {

    /**
     * Created at class load and shared by every caller for the life of the process.
     */
    private static final MixpanelAPI mixpanel = new MixpanelAPI();

    public static MixpanelAPI getMixpanel() {
        return mixpanel;
    }

    /**
     * Reports that the user with this email signed in.
     */
    public static void track(String email) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("email", email);
        } catch (JSONException e) {
            // a string value is always accepted
        }
        // A null email leaves the "email" key out, because JSONObject.put with a null value
        // removes the name.
        mixpanel.track("identify", properties);
    }

    /**
     * Called when the session ends; the client sends each event at once, so nothing is pending.
     */
    public static void flush() {
    }
}
