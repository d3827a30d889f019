/*
 * Setting row that also carries a mutable int index. The constructor sets its starting value, and
 * the other fields are passed on to SettingRow unchanged.
 */
package com.welrotia.android;

import android.view.View;

import com.welrotia.android.setting.ESettingRowViewType;
import com.welrotia.android.setting.SettingRow;

final class IndexedSettingRow extends SettingRow
{
	public int index;

	public IndexedSettingRow(String title, String s, ESettingRowViewType esettingrowviewtype, View.OnClickListener onclicklistener, int i)
	{
		super(title, s, esettingrowviewtype, onclicklistener);
		index = i;
	}
}
