/*
 * Calls fragment.showTitleDialog on every click, whichever view was tapped.
 */
package com.welrotia.android.setting;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {
    final CameraDetailsFragment fragment;

    TitleClickListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.showTitleDialog();
    }
}
