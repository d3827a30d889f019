package com.welrotia.android.btle;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.api.models.NestWhere;

/** Listens for clicks on a location list, either a hard-coded one or a list of nest wheres */
final class LocationItemClickListener implements AdapterView.OnItemClickListener {
	/** The view originating events */
	final CameraLocationFragment owner;
	/** The location names list */
	final String[] names;

	/**
	 * Builds a new LocationItemClickListener
	 * @param owner the view originating events
	 * @param names the location names list
	 */
	LocationItemClickListener (CameraLocationFragment owner, String[] names) {
		this.owner = owner;
		this.names = names;
	}

	/** {@inheritDoc} */
	@Override
	public final void onItemClick (AdapterView<?> parent, View view, int position, long id) {
		// Relies on the custom entry being the last element of the array that was shown.
		if (position == names.length - 1) {
			// The last place on the list is always the "custom" one, which allows the
			// user to type in an arbitrary location
			owner.showLocationInputDialog();
		} else if (owner.locations == null) {
			// Use a predefined location
			owner.updateCameraLocation(names[position], "");
		} else {
			// Use a NestWhere
			NestWhere location = owner.locations.get(position);
			// List indexes match locations indexes, because the titles were copied in order ahead
			// of the custom entry.
			owner.updateCameraLocation(location.getTitle(), location.getUuid());
		}
	}
}
