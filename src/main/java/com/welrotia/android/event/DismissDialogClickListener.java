/*
 * Dialog button handler that dismisses whichever dialog reported the click, regardless of which
 * button was pressed.
 */
package com.welrotia.android.event;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
  DismissDialogClickListener(EventsCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    // Dismiss the dialog.
    dialog.dismiss();
  }
  final EventsCategoryActivity activity;
}
