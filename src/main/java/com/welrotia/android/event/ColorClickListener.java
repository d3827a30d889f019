package com.welrotia.android.event;

import android.view.View;

final class ActivityActionClickListener implements View.OnClickListener {
   ActivityActionClickListener(EventsCategoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // All handling is delegated to the activity.
      activity.showColorDialog();
   }
   final EventsCategoryActivity activity;
}
