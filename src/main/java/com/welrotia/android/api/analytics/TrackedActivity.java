/*
 * Base activity that adds one helper for the action bar's indeterminate progress spinner.
 */
package com.welrotia.android.api.analytics;

import android.support.v7.app.ActionBarActivity;

/**
 * The base of the app's activities.
 */
public class TrackedActivity extends ActionBarActivity {

    /**
     * Shows or hides the indeterminate progress indicator of the action bar.
     */
    public void showProgress(boolean enable) {
        // The spinner only appears if the activity requested the indeterminate-progress window
        // feature.
        setSupportProgressBarIndeterminateVisibility(enable);
    }
}
