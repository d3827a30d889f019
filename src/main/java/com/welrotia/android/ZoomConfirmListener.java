/*
 * Dialog button handler that applies the zoom value it was built with through setDptzState and
 * then records that the zoom popup was shown.
 */
package com.welrotia.android;

import android.content.DialogInterface;

final class ZoomConfirmListener implements
    android.content.DialogInterface.OnClickListener {
    final PlaybackFragment outer;
    final String value;

    ZoomConfirmListener(PlaybackFragment playbackfragment, String s) {
        super();
        outer = playbackfragment;
        value = s;
    }

    /**
     * The button index i is not checked, so any button wired to this listener applies the value.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        outer.setDptzState(value);
        // The popup is marked as shown only after the chosen value is applied.
        AppPreferences.getInstance().markZoomPopupShown();
    }
}
