/*
 * Opens a single-choice dialog of HD play options with hdPlanRow.index preselected. Picks update
 * that index, and OK saves it. options must be in the same order as the HDDataPlanOption values,
 * because one index selects both.
 */
package com.welrotia.android;

import android.app.AlertDialog;
import android.view.View;

final class HdPlayOptionClickListener implements View.OnClickListener {
	final SettingsFragment fragment;
	final String[] options;

	HdPlayOptionClickListener(SettingsFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle(R.string.play_hd)
				.setPositiveButton(fragment.getString(R.string.ok), new HdPlayOptionConfirmListener(this))
				.setSingleChoiceItems(options, fragment.hdPlanRow.index, new HdPlayOptionChoiceListener(this));
		builder.create().show();
	}

}
