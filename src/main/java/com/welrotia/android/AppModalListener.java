package com.welrotia.android;

import com.welrotia.android.api.models.AppModal;

public interface AppModalListener {

	/**
	 * Receives the modal together with whether it is hidden.
	 */
	public void onModal(boolean isHidden, AppModal appModal);
}
