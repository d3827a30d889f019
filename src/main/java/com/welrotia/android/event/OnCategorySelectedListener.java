package com.welrotia.android.event;

import com.welrotia.android.api.models.CuepointCategory;

/**
 * Callback listener when a particular event category is selected.
 */
public interface OnCategorySelectedListener {

  /**
   * Receives the category whose view was clicked.
   */
  void onCategorySelected(CuepointCategory selectedCategory);
}
