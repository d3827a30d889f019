/*
 * Closes the events category screen without saving: a click sets a cancelled result on the
 * activity and then finishes it.
 */
package com.welrotia.android.event;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
   CancelClickListener(EventsCategoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.setResult(Activity.RESULT_CANCELED);
      activity.finish();
   }
   final EventsCategoryActivity activity;
}
