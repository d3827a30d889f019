package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;

/**
 * Plain holder for a list of cuepoints and the index of the current one (-1 for none).
 */
public final class CuepointList {
    public int currentIndex;
    public List<Cuepoint> cuepoints;
}
