/*
 * Callback interface for reporting when a zoom starts, its current level, and when it ends.
 */
package com.welrotia.android.stream.view;

public interface ZoomListener
{
	void onZoomStart();

	void onZoomLevel(double level);

	void onZoomEnd();
}
