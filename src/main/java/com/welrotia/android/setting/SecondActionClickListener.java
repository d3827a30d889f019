package com.welrotia.android.setting;

import android.view.View;

/**
 * Row click handler that opens the camera title dialog.
 */
final class SecondActionClickListener implements View.OnClickListener {
    final CameraDetailsFragment fragment;

    SecondActionClickListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.showTitleDialog();
    }
}
