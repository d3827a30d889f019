package com.welrotia.android.api;

import com.welrotia.android.api.models.CuepointCategory;

import java.util.Comparator;

/**
 * Compares two {@link CuepointCategory} objects and sorts them by id, highest first.
 */
final class CategoryComparator implements Comparator<CuepointCategory> {

    // Instance variables
    final CuepointManager owner;

    CategoryComparator(CuepointManager m) {
        owner = m;
    }

    @Override
    public final int compare(CuepointCategory a, CuepointCategory b) {
        return compareById(a, b);
    }

    private static int compareById(CuepointCategory a, CuepointCategory b) {
        // Subtracting ids puts the highest first, e.g. ids 3 and 7 give 4, which places 7 ahead.
        return b.id - a.id;
    }

}
