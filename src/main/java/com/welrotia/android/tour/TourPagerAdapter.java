/*
 * Pager adapter that turns parallel lists of image and description resource ids into tour page
 * fragments, one per position. Callers fill both lists with addImages and addDescriptions before
 * the pager asks for pages. The page count follows the image list, and getItem reads the same
 * index from both lists.
 */
package com.welrotia.android.tour;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.ArrayList;

final class TourPagerAdapter extends FragmentPagerAdapter 
{
	final TourFragment fragment;

	private ArrayList<Integer> imageResIds;
	private ArrayList<Integer> descriptionResIds;
	/**
	 * Pages built so far, keyed by position, so a position asked for again returns the same
	 * fragment.
	 */
	private SparseArray<Fragment> fragments;

	@Override
	public final int getCount() 
	{
		// Only images are counted, so every image needs a description at the same index.
		return imageResIds.size();
	}

	@Override
	public final Fragment getItem(int position) 
	{
		Fragment result = fragments.get(position);

		if (result == null) 
		{
			result = TourPageFragment.newInstance(
				imageResIds.get(position),
				descriptionResIds.get(position),
				position,
				fragment.isLargeScreen
			);
			fragments.put(position, result);
		}

		return result;
	}

	public TourPagerAdapter(TourFragment fragment, FragmentManager fm) 
	{
		super(fm);

		this.fragment = fragment;
		imageResIds = new ArrayList<Integer>();
		descriptionResIds = new ArrayList<Integer>();
		fragments = new SparseArray<Fragment>();
	}

	public final void addImages(int... imageResIds)
	{
		for (int i = 0; i < imageResIds.length; i++) 
		{
			this.imageResIds.add(imageResIds[i]);
		}
	}

	public final void addDescriptions(int... descriptionResIds) 
	{
		for (int i = 0; i < descriptionResIds.length; i++) 
		{
			this.descriptionResIds.add(descriptionResIds[i]);
		}
	}
}
