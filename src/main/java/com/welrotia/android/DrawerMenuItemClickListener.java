/*
 * On a side-menu tap, closes the drawer and stores the tapped position in the activity's
 * selectedPosition. This listener does not open anything itself.
 */
package com.welrotia.android;

import android.view.View;
import android.widget.AdapterView;

final class DrawerMenuItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	DrawerMenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		activity.drawerLayout.closeDrawer(activity.sideMenuList);
		activity.selectedPosition = position;
	}

}
