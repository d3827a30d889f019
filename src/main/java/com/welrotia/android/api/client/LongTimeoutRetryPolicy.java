package com.welrotia.android.api.client;

/**
 * Custom retry policy that uses a non-default timeout value.
 */
public final class LongTimeoutRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    /**
     * Every instance reports 60000; no state changes it.
     */
    @Override
    public final int getCurrentTimeout() {
        return 60000; // 1 minute
    }
}
