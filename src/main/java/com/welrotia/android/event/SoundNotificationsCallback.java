/*
 * API callback that sets the sound checkbox from camera properties once a result is delivered. The
 * result is cast to CameraProperties, so any other type throws ClassCastException.
 */
package com.welrotia.android.event;

import android.widget.CheckBox;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

final class SoundNotificationsCallback extends ApiListener {
   SoundNotificationsCallback(EventsCategoryActivity activity, CheckBox soundCheckBox) {
      this.activity = activity;
      this.soundCheckBox = soundCheckBox;
   }

   @Override
   protected void deliverResult(Object result) {
      applyProperties((CameraProperties) result);
   }

   private void applyProperties(CameraProperties result) {
      soundCheckBox.setChecked(result.soundNotificationsEnabled);
   }
   final EventsCategoryActivity activity;
   final CheckBox soundCheckBox;
}
