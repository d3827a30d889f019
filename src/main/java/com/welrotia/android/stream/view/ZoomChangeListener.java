/*
 * Told of zoom resets and of the zoomed flag by CameraStreamView's zoom callbacks.
 */
package com.welrotia.android.stream.view;

public interface ZoomChangeListener {
	void onZoomReset();

	void onZoomedChanged(boolean zoomed);
}
