/*
 * Callback for the tour buttons; the buttons pass 1 for sign-up and 2 for login.
 */
package com.welrotia.android.tour;

public interface TourListener 
{
	public void onChoice(int choice);
}
