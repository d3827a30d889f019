/*
 * Holds a uuid, title and MAC address; toString joins all three into one labelled line.
 */
package com.welrotia.android.api.models;

public class BluetoothSetupViewable {

    public String uuid;
    public String title;
    public String mac_address;

    @Override
    public String toString() {
        return "title : " + title + " uuid : " + uuid + " MAC : " + mac_address;
    }

}
