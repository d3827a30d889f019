/*
 * Validates and saves the category edit screen. A blank name shows a toast near the top and keeps
 * the screen open. Otherwise the name, when the category allows label edits, and the alert flag
 * are written to the category. The category is returned under the cuepointCategory extra before
 * the activity finishes.
 */
package com.welrotia.android.event;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.Analytics;

final class SaveCategoryClickListener implements View.OnClickListener {
   SaveCategoryClickListener(
       EventsCategoryActivity activity,
       EditText nameText,
       CheckBox alertsCheckBox) {
      this.activity = activity;
      this.nameInput = nameText;
      this.alertsCheckBox = alertsCheckBox;
   }

   @Override
   public void onClick(View v) {
      // Trimming makes a name of only spaces count as empty.
      String name = nameInput.getText().toString().trim();
      if (name.length() == 0) {
         int messageId = R.string.activity_title_empty_error;
         Toast toast = Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT);
         // 20 sp is converted to pixels for the current display, so the offset scales with density
         // and font size settings.
         float topOffsetPx = TypedValue.applyDimension(
             TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics());
         toast.setGravity(Gravity.TOP, 0, (int) topOffsetPx);
         toast.show();
      } else {
         if (activity.category.isLabelAndColorEditable()) {
            activity.category.setLabel(name);
         }
         activity.category.setAlerting(alertsCheckBox.isChecked());

         Intent intent = new Intent();
         intent.putExtra("cuepointCategory", activity.category);
         activity.setResult(Activity.RESULT_OK, intent);

         // This event fires on every save with alerts off, not only when alerts were just switched
         // off.
         if (!alertsCheckBox.isChecked()) {
            Analytics.getMixpanel().track("activity-category-alerts-disabled", null);
         }
         activity.finish();
      }
   }
   final EventsCategoryActivity activity;
   final CheckBox alertsCheckBox;
   final EditText nameInput;
}
