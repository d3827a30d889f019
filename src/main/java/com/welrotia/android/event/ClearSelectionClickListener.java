/*
 * Empties the host's hidden category set on click and tells the adapter to redraw so every row
 * reflects the change.
 */
package com.welrotia.android.event;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener {
   ClearSelectionClickListener(CategoryListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onClick(View view) {
      adapter.host.clearHidden();
      adapter.notifyDataSetChanged();
   }
   final CategoryListAdapter adapter;
}
