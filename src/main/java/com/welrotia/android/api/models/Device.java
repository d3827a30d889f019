/*
 * Serializable pair of a device uuid and its title.
 */
package com.welrotia.android.api.models;

public class Device implements java.io.Serializable {

    public String uuid;
    public String title;

    public Device() {
    }
}
