/*
 * Forwards each onCategorySelected call to the owning CuepointListFragment's openCategory with the
 * same category.
 */
package com.welrotia.android.event;

import com.welrotia.android.api.models.CuepointCategory;

final class CategorySelectListener implements OnCategorySelectedListener {
    @Override
    public void onCategorySelected(final CuepointCategory category) {
        owner.openCategory(category);
    }

    final CuepointListFragment owner;

    CategorySelectListener(final CuepointListFragment owner) {
        this.owner = owner;
    }
}
