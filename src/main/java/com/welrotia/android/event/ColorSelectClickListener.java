/*
 * Applies a color picked in the grid. It reads the color from the clicked cell's tag and records
 * an analytics event only if the color differs. It then stores the color on the category, closes
 * the dialog and repaints the swatch.
 */
package com.welrotia.android.event;

import android.view.View;

import com.welrotia.android.api.analytics.Analytics;

final class ColorSelectClickListener implements View.OnClickListener {
   ColorSelectClickListener(EventsCategoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Integer newColor = (Integer) v.getTag();
      if (activity.category.getColor() != newColor.intValue()) {
         Analytics.getMixpanel().track("activity-category-color-changed", null);
      }
      activity.category.setColor(newColor);
      activity.dialog.dismiss();
      activity.colorView.setBackgroundColor(newColor);
   }
   final EventsCategoryActivity activity;
}
