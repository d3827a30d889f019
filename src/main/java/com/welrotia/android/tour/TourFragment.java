/*
 * Hosts the tour ViewPager and fills its adapter with one image and one description per page. The
 * large-screen flag is read once in onCreate and passed through the adapter to each page, which
 * uses it to choose how its image is scaled.
 */
package com.welrotia.android.tour;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedFragment;

public final class TourFragment extends TrackedFragment 
{
	boolean isLargeScreen;

	public static TourFragment newInstance() 
	{
		TourFragment fragment = new TourFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public TourFragment() {}

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        int screenLayout = getResources().getConfiguration().screenLayout;
        // Masking isolates the size bits of screenLayout. Only the exact large size counts, so
        // extra-large screens read as not large.
        isLargeScreen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tour, container, false);
		ViewPager imagePager = (ViewPager) view.findViewById(R.id.image_pager);

		TourPagerAdapter adapter = new TourPagerAdapter(this, getChildFragmentManager());
		// Position 0 is the login page; position 1 is a description page with the sign-up button.
		adapter.addImages(0, R.drawable.tour_sign_up);
		// The page count is the number of images added, so with one image here only position 0,
		// the login page, is shown. Images and descriptions must be added in equal numbers because
		// getItem reads both lists at the same position.
		adapter.addDescriptions(0, R.string.tour_sign_up_description);

		imagePager.setAdapter(adapter);

		return view;
	}
}
