/*
 * Opens the activity's color picker dialog when the color swatch is clicked; all the work happens
 * in showColorDialog.
 */
package com.welrotia.android.event;

import android.view.View;

final class ColorClickListener implements View.OnClickListener {
   ColorClickListener(EventsCategoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.showColorDialog();
   }
   final EventsCategoryActivity activity;
}
