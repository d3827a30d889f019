/*
 * Pushes each category list emitted on the helper's categoriesOutput into the drawer's category
 * adapter; the fragment subscribes it while setting up the drawer.
 */
package com.welrotia.android.event;

import com.welrotia.android.api.models.CuepointCategory;

import java.util.List;

final class CategoriesObserver implements rx.functions.Action1<List<CuepointCategory>> {
    final CuepointListFragment fragment;

    CategoriesObserver(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(List<CuepointCategory> cuepointCategories) {
        fragment.categoryAdapter.setCategories(cuepointCategories);
    }
}
