/*
 * Completes logout whether the server call succeeds or fails. It hides progress, turns off push
 * notifications, clears stored credentials, starts WelcomeActivity and finishes the current
 * activity, so the local sign-out happens after either outcome.
 */
package com.welrotia.android;

import android.content.Intent;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.tour.WelcomeActivity;

final class LogOutCallback extends ApiListener {
	final LogOutConfirmListener outer;

	LogOutCallback(LogOutConfirmListener logoutconfirmlistener) {
		super();
		outer = logoutconfirmlistener;
	}

	@Override
	protected final void deliverResult(Object obj) {
		super.deliverResult(obj);
		finishLogOut();
	}

	@Override
	protected final void onFailure(Exception exception) {
		super.onFailure(exception);
		finishLogOut();
	}

	private void finishLogOut() {
		// Reaches the fragment through LogOutConfirmListener and LogOutClickListener.
		// getActivity() must still be non-null when the reply arrives.
		outer.outer.fragment.setProgressVisible(false);
		AppPreferences.getInstance().setPushNotificationEnabled(outer.outer.fragment.getActivity(), false);
		AppPreferences.getInstance().clearCredentials();
		Intent intent = new Intent(outer.outer.fragment.getActivity(), WelcomeActivity.class);
		outer.outer.fragment.startActivity(intent);
		outer.outer.fragment.getActivity().finish();
	}
}
