/*
 * Plain holder for two strings, auth_tag and password_key, with no behaviour.
 */
package com.welrotia.android.api.models;

public class BluetoothSetupAuth {

    public String auth_tag;
    public String password_key;

}
