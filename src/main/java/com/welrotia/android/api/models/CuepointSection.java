/*
 * Bounds for a cuepoint query: a start and end time, a result limit and a sort order.
 */
package com.welrotia.android.api.models;

public class CuepointSection {
    public long start_time;
    public long end_time;
    public int limit;
    public Order order;

    public enum Order {
        asc, desc
    }
}
