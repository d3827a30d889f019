/*
 * Holds a single session token string.
 */
package com.welrotia.android.api.models;

public class WelrotiaToken {
    public String session_token;

}
