/*
 * Records the item picked in the HD play option dialog as hdPlanRow.index. Nothing is saved to
 * preferences until the OK button runs HdPlayOptionConfirmListener.
 */
package com.welrotia.android;

import android.content.DialogInterface;

final class HdPlayOptionChoiceListener implements android.content.DialogInterface.OnClickListener {
	final HdPlayOptionClickListener outer;

	HdPlayOptionChoiceListener(HdPlayOptionClickListener hdPlayOptionClickListener) {
		outer = hdPlayOptionClickListener;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		outer.fragment.hdPlanRow.index = i;
	}
}
