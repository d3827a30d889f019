package com.welrotia.android.btle;

import com.welrotia.android.R;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.NestWhere;

import java.util.List;

/** Listens to the result of loading various camera location */
final class LocationsLoadCallback extends ApiListener {
	/** The view directing event callbacks */
	final CameraLocationFragment owner;

	/**
	 * Builds a new LocationsLoadCallback
	 * @param owner the view directing event callbacks
	 */
	LocationsLoadCallback (CameraLocationFragment owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	protected final void deliverResult(Object t) {
		// Unchecked cast: a result that is not a List throws ClassCastException here.
		onLocationsLoaded((List<NestWhere>)t);
	}

	/** Displays a list of locations for the user to select from, after being retrieved from the server
	 * @param locations the user's locations
	 */
	private void onLocationsLoaded (List<NestWhere> locations) {
		// The superclass receives the result before the fragment state changes.
		super.deliverResult(locations);
		owner.setProgressVisible(false);
		// A non-null list switches LocationItemClickListener from predefined names to NestWhere
		// lookups by position.
		owner.locations = locations;

		// Create the locations choices string array
		int locationsCount = locations.size();
		// One extra slot for the custom entry. For example, 3 locations give 4 choices with custom
		// at index 3. An empty list gives only the custom entry.
		String[] locationChoices = new String[locationsCount + 1];
		for (int i = 0; i < locationsCount; i++) {
			locationChoices[i] = locations.get(i).getTitle();
		}
		locationChoices[locationsCount] = owner.getString(R.string.location_custom);
		owner.showLocationChoices(locationChoices);
	}

	/** {@inheritDoc} */
	@Override
	protected final void onFailure (Exception error) {
		super.onFailure(error);
		owner.setProgressVisible(false);
		// Fall back to the predefined location choices
		String[] predefinedLocations = owner.getResources().getStringArray(R.array.location_selection);
		owner.showLocationChoices(predefinedLocations);
	}
}
