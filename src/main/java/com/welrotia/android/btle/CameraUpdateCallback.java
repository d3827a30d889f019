package com.welrotia.android.btle;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

/** Listens on the result of a camera update request */
final class CameraUpdateCallback extends ApiListener {
	/** The view directing event callbacks */
	final CameraLocationFragment owner;

	/**
	 * Builds a new CameraUpdateCallback
	 * @param owner the view directing event callbacks
	 */
	CameraUpdateCallback (CameraLocationFragment owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	protected final void deliverResult (Object result) {
		// Unchecked cast; a non-Camera result throws ClassCastException.
		onCameraUpdated((Camera)result);
	}

	/** Handles the updated camera
	 * @param result the updated camera
	 */
	private void onCameraUpdated (Camera result) {
		super.deliverResult(result);
		// Success and failure end the same way, so the listener is notified even when the update
		// fails.
		finishLoading();
	}

	/** {@inheritDoc} */
	@Override
	protected final void onFailure (Exception error) {
		super.onFailure(error);
		finishLoading();
	}

	/** Cleans up loading state, sends the fragment's camera along to the listener */
	private void finishLoading() {
		owner.setProgressVisible(false);
		// Null once the fragment has detached; in that case the result is dropped.
		if (owner.listener != null) {
			owner.listener.onLocationUpdated(owner.camera);
		}
	}
}
