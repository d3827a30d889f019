/*
 * Toggles a category in the host's hidden set when its list row is clicked, then redraws the list.
 */
package com.welrotia.android.event;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.api.models.CuepointCategory;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
   CategoryItemClickListener(CategoryListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      CuepointCategory category = adapter.categories.get(position);
      String categoryId = String.valueOf(category.id);
      // The id is tested as a string because selectedIds holds strings; a selected id is removed
      // from hidden, and an unselected one is added.
      boolean selected = adapter.selectedIds.contains(categoryId);
      if (selected) {
         adapter.host.removeHidden(categoryId);
      } else {
         adapter.host.addHidden(categoryId);
      }
      adapter.notifyDataSetChanged();
   }
   final CategoryListAdapter adapter;
}
