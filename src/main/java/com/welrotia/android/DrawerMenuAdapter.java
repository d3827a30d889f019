/*
 * Adapter that shows the main activity's drawerItems list in the side menu, one row per entry.
 * Each row takes its title and icon from the entry's EDrawerMenuListItem. The list is read on
 * every call, so edits to drawerItems appear after the list view redraws.
 */
package com.welrotia.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class DrawerMenuAdapter extends BaseAdapter {
	final MainActivity activity;

	DrawerMenuAdapter(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.drawerItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.drawerItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, if the list is
		// reordered.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled view is passed in. A recycled view is rebound with
			// the new entry below.
			convertView = LayoutInflater.from(activity).inflate(R.layout.drawer_menu_list_item, null, false);
		}
		TextView titleTextView = (TextView) convertView.findViewById(R.id.title);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		// Each entry must be an EDrawerMenuListItem, or this cast throws.
		MainActivity.EDrawerMenuListItem data = (MainActivity.EDrawerMenuListItem)activity.drawerItems.get(position);
		titleTextView.setText(data.getTitleRes());
		iconView.setImageResource(data.getIconRes());
		return convertView;
	}

}
