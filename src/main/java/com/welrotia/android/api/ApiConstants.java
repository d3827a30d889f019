/*
 * Declares a final class with no members, so it defines no constants.
 */
package com.welrotia.android.api;

public final class ApiConstants {
}
