/*
 * Data for a structure: its nest_structure_id, name, owning user id and time zone.
 */
package com.welrotia.android.api.models;

public class Structure {
    public String nest_structure_id;
    public String name;
    public long user_id;
    public String timezone;
}
