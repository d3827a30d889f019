/*
 * Receives a set of category ids from an observable and stores it as the adapter's selected ids,
 * replacing the previous set.
 */
package com.welrotia.android.event;

import java.util.Set;

final class CategoriesUpdateAction implements rx.functions.Action1 {
   CategoriesUpdateAction(CategoryListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void call(Object ids) {
      // The untyped value is cast to a set of strings, so any other type throws ClassCastException
      // here.
      setSelectedIds((Set<String>)ids);
   }

   private void setSelectedIds(Set<String> categoryIds) {
      adapter.selectedIds = categoryIds;
   }
   final CategoryListAdapter adapter;
}
