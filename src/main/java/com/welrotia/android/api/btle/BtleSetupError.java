/*
 * Enumerates setup failure kinds: unauthorized, timed out, or unknown.
 */
package com.welrotia.android.api.btle;

public enum BtleSetupError {
    UNAUTHORIZED,
    TIMEOUT,
    UNKNOWN
}
