/*
 * Saves the chosen HD play option. It maps hdPlanRow.index to an HDDataPlanOption, stores its name
 * in AppPreferences, sets the matching option text as the row summary, logs a settings event and
 * redraws the list.
 */
package com.welrotia.android;

import android.content.DialogInterface;

final class HdPlayOptionConfirmListener implements android.content.DialogInterface.OnClickListener {
	final HdPlayOptionClickListener outer;

	HdPlayOptionConfirmListener(HdPlayOptionClickListener hdPlayOptionClickListener) {
		outer = hdPlayOptionClickListener;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		// index must be within the enum's range, or values()[index] throws. For example, index 1
		// selects the second constant and uses options[1] as the summary.
		SettingsFragment.HDDataPlanOption hdDataPlanOption = SettingsFragment.HDDataPlanOption.values()[outer.fragment.hdPlanRow.index];
		AppPreferences.getInstance().setHdPlayOption(hdDataPlanOption.name());
		outer.fragment.hdPlanRow.summary = outer.options[hdDataPlanOption.ordinal()];
		com.welrotia.android.api.analytics.EventTracker.sendEvent("settings", "changed-hd.play.option", hdDataPlanOption.name(), null);
		outer.fragment.adapter.notifyDataSetInvalidated();
	}
}
