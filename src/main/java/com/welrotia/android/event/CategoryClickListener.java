/*
 * Forwards a click on one category row to the adapter's selection listener, passing the category
 * captured when this listener was built.
 */
package com.welrotia.android.event;

import android.view.View;

import com.welrotia.android.api.models.CuepointCategory;

/**
 * Called when an event category is clicked.
 */
final class CategoryClickListener implements View.OnClickListener {
  CategoryClickListener(CategoryListAdapter adapter, CuepointCategory category) {
    this.adapter = adapter;
    this.category = category;
  }

  @Override
  public void onClick(View v) {
    // With no listener set, the click is ignored.
    if (adapter.listener != null) {
      adapter.listener.onCategorySelected(category);
    }
  }
  final CategoryListAdapter adapter;
  final CuepointCategory category;
}
