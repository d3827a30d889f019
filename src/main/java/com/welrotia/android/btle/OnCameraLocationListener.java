package com.welrotia.android.btle;

import com.welrotia.android.api.models.Camera;

/** Callback for a BTLE camera's settings being updated */
public interface OnCameraLocationListener {
	/** Called when a camera's location is updated
	 * @param camera the camera being updated
	 */
	void onLocationUpdated(Camera camera);
}
