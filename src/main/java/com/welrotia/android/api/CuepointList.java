package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;

/**
 * Plain holder for a list of cuepoints. Count is a separate field from the list.
 */
public final class CuepointList {
    public int count;
    public List<Cuepoint> cuepoints;
}
