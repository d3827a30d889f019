/*
 * Click handler for the new-camera button. It opens the setup app and then closes the hosting
 * activity.
 */
package com.welrotia.android.tour;

import android.view.View;

import com.welrotia.android.AppUtils;

final class SetUpClickListener implements View.OnClickListener
{
    final TourPageFragment fragment;

    SetUpClickListener(TourPageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        AppUtils.openSetupApp(fragment.getActivity());
        // Closing after the hand-off means returning from setup does not land back on the tour.
        fragment.getActivity().finish();
    }
}
