/*
 * Click handler for the sign-up button. It passes choice 1 to the tour listener, which the welcome
 * activity opens as account creation rather than login.
 */
package com.welrotia.android.tour;

import android.view.View;

final class SignUpClickListener implements View.OnClickListener 
{
    final TourPageFragment fragment;

    SignUpClickListener(TourPageFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View v) 
	{
        if (fragment.listener != null)
        {
            fragment.listener.onChoice(1);
        }
	}
}
