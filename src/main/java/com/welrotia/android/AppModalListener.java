package com.welrotia.android;

import com.welrotia.android.api.models.AppModal;

public interface AppModalListener {

	/**
	 * Receives the modal together with whether it can be cancelled (it has a cancel text).
	 */
	public void onModal(boolean cancelable, AppModal appModal);
}
