/*
 * Plain holder for start, end and connect values, with no behaviour.
 */
package com.welrotia.android.api.models;

public class CameraAvailableTime {

    public double start;
    public double end;
    public long connect;
}
