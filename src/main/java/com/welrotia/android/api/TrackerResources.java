/*
 * Holds one int constant, analytics_app_tracker, and no other members.
 */
package com.welrotia.android.api;

public final class TrackerResources {
    public static final int analytics_app_tracker = 0x7f050000;
}
