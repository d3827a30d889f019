/*
 * Combines the latest category list with the set of hidden category ids, counts the hidden
 * categories and passes the total and hidden counts to the fragment's subtitle update.
 */
package com.welrotia.android.event;

import com.welrotia.android.api.models.CuepointCategory;

import java.util.List;
import java.util.Set;

final class CountSelectedFunc implements rx.functions.Func2<List<CuepointCategory>, Set<String>, Void> {
    final CuepointListFragment fragment;

    CountSelectedFunc(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Void call(List<CuepointCategory> cuepointCategories, Set<String> hiddenIds) {
        int filtered = 0;
        for (CuepointCategory c : cuepointCategories) {
            // Ids are compared as strings, so a category with id 7 matches only the entry "7".
            if (hiddenIds.contains(String.valueOf(c.id))) {
                filtered++;
            }
        }
        fragment.updateSubtitle(cuepointCategories.size(), filtered);
        return null;
    }
}
