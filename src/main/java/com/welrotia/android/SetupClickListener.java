package com.welrotia.android;

import android.view.View;

final class SetupClickListener implements View.OnClickListener
{
    final MyCamerasFragment fragment;

    SetupClickListener(
            MyCamerasFragment parentFragment)
    {
        this.fragment = parentFragment;
    }

    @Override
    public final void onClick(View ignored)
    {
        // setupListener is null after onDetach() clears it, so late clicks are ignored.
        if (fragment.setupListener != null)
            fragment.setupListener.onSetupClicked();
    }
}
