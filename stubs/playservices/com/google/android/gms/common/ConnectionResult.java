// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): the host program is not
// served at the version the app calls, so this stand-in carries only the members the app uses.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    /**
     * Unlike Play services, no getErrorCode reads this back.
     */
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
