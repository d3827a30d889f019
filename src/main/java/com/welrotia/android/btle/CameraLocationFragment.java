package com.welrotia.android.btle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welrotia.android.R;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.NestWhere;
import com.welrotia.android.ToolbarFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Sets a camera location, either from a list of locations
 * or by entering a location name in free text
 */
public final class CameraLocationFragment extends ToolbarFragment {
	/** The camera object this fragment makes changes to */
	Camera camera;
	/** The camera locations */
	List<NestWhere> locations;

	/** Listener for when the camera's location is updated */
	OnCameraLocationListener listener;
	private ListView locationList;

	/**
	 * @param camera the camera to update locations on
	 */
	public static CameraLocationFragment newInstance (Camera camera) {
		// Arguments go in a Bundle rather than the constructor, so the fragment can be recreated
		// with its camera after the system destroys it.
		CameraLocationFragment fragment = new CameraLocationFragment();
		Bundle args = new Bundle();
		args.putSerializable("camera", camera);
		fragment.setArguments(args);
		return fragment;
	}

	/** {@inheritDoc} */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the value stored under the same "camera" key in newInstance; the two keys
		// must stay identical.
		camera = (Camera)getArguments().getSerializable("camera");
		loadLocations();
	}

	/** {@inheritDoc} */
	@Override
	public final void onAttach(Activity activity) {
		// Store the listener
		super.onAttach(activity);
		// The host activity must implement OnCameraLocationListener, or this cast throws
		// ClassCastException on attach.
		listener = (OnCameraLocationListener)activity;
	}

	/** {@inheritDoc} */
	@Override
	public final void onDetach() {
		super.onDetach();
		// Cleared so update results that arrive after detach do not reach the old activity;
		// CameraUpdateCallback checks for null before calling it.
		listener = null;
	}

	/** {@inheritDoc} */
	@Override
	public final void onStop() {
		super.onStop();
		// Every request in this class passes this fragment as its first argument, and the same
		// object is passed here.
		WelrotiaApi.cancelRequests(this);
	}

	/** {@inheritDoc} */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_location, container, false);
		locationList = (ListView)view.findViewById(R.id.list_camera_location);
		return view;
	}

	/** Shows a dialog for inputting a location for the camera */
	void showLocationInputDialog () {
		// Build the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_camera_location);

		// Set up the view
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = inflater.inflate(R.layout.dialog_single_input, null);
		builder.setView(dialog);
		EditText inputField = (EditText)dialog.findViewById(R.id.input);

		// Set up the buttons
		builder.setPositiveButton(android.R.string.ok, new LocationInputClickListener(this, inputField));
		builder.setNegativeButton(android.R.string.cancel, new CancelDialogClickListener(this));

		// Show the dialog
		AlertDialog alert = builder.create();
		// Resizes the dialog window when the keyboard opens, so the input field and buttons stay
		// visible.
		alert.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		alert.show();
	}

	/** Loads locations from NestWheres */
	private void loadLocations () {
		// Set to true while the request is pending; LocationsLoadCallback sets it back to false on
		// both success and failure.
		setProgressVisible(true);
		WelrotiaApi.getNestWheres(this, new LocationsLoadCallback(this));
	}

	/** Shows a list of location choices
	 * @param choices the choices to allow the user to select from
	 */
	void showLocationChoices (String[] choices) {
		locationList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item_single_text, R.id.label, choices));
		locationList.setOnItemClickListener(new LocationItemClickListener(this, choices));
	}

	/** Updates a camera's location information
	 * @param where the location for the Camera model, typically a display name
	 * @param nestWhereId the "where" id for the Camera model
	 */
	void updateCameraLocation (String where, String nestWhereId) {
		// Set to true while the update is pending; CameraUpdateCallback sets it back to false on
		// both success and failure.
		setProgressVisible(true);
		Map<String, String> options = new HashMap<String, String>();
		// The device's current default zone ID, such as "America/Los_Angeles", is sent with every
		// location change.
		options.put("timezone", TimeZone.getDefault().getID());
		options.put("where", where);
		// An empty string when the location is free text or comes from the predefined list.
		options.put("nest_where_id", nestWhereId);
		camera.updateCamera(this, options, new CameraUpdateCallback(this));
	}
}
