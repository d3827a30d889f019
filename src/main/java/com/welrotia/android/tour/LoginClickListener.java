/*
 * Click handler for the login button. It passes choice 2 to the tour listener, which the welcome
 * activity opens as a login.
 */
package com.welrotia.android.tour;

import android.view.View;

final class LoginClickListener implements View.OnClickListener
{
    final TourPageFragment fragment;

    LoginClickListener(TourPageFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View v) 
	{
        if (fragment.listener != null)
        {
            fragment.listener.onChoice(2);
        }
	}
}
