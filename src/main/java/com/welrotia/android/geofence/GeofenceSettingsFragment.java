/*
 * Hosts the geofence settings screen for one camera: a map whose center becomes the geofence
 * center, an address field for search, and checkboxes for the streaming and notify toggle types.
 * Map readiness, camera moves, address searches and reverse geocodes come back through helper
 * listeners and tasks that read and write this fragment's package-private fields. The stopped flag
 * tells those tasks to drop late results. Saved toggle types are loaded when the screen becomes
 * visible and compared in onStop(), which saves the map center with the checked types, disables
 * types switched off, reports to analytics and asks the repository to disconnect when idle.
 */
package com.welrotia.android.geofence;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.analytics.Analytics;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.Device;
import com.welrotia.android.geofence.models.GeofenceToggleType;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lets the user pick a geofence center on a map and choose which toggle types, streaming and
 * notify, apply to one camera. The choices are saved in onStop().
 */
public final class GeofenceSettingsFragment extends HostedFragment implements GeofenceListener
{
    /**
     * The camera whose geofence is edited, read from the "camera" argument in onCreate(); its uuid
     * keys every repository call.
     */
    Device device;

    /**
     * Created in onCreate() with this fragment as its listener and connected in onStart(); it
     * supplies the saved toggle types and location and receives the changes made in onStop().
     */
    GeofenceManager repository;

    /**
     * Receives the delayed refresh message posted by CameraIdleListener and reverse geocodes the
     * map center.
     */
    Handler mapHandler = new MapRefreshHandler(this);

    ImageButton clearButton;

    EditText addressInput;

    /**
     * Null until MapReadyListener sets it, which is why map use here is guarded by null checks.
     */
    GoogleMap map;

    /**
     * Saved geofence center, loaded when the map is ready; while it is set, onLocation() does not
     * move the map to the device location.
     */
    LatLng savedLocation;

    private CheckBox streamingToggle;
    private CheckBox notifyToggle;

    /**
     * Toggle states loaded when the screen became visible. They let onStop() tell a type the user
     * switched off from one that was never on.
     */
    private boolean streamingWasOn;
    private boolean notifyWasOn;

    /**
     * Set true in onStop() and false in onStart(). The geocode tasks drop their results while it is true.
     */
    boolean stopped;

    /**
     * Set false in onCreate() and not changed elsewhere in this class; onStop() saves only while
     * it is false.
     */
    private boolean initialized;

    /**
     * Passes the camera through the arguments Bundle as a Serializable so onCreate() can read it
     * back, also after the system recreates the fragment.
     */
    public static GeofenceSettingsFragment newInstance(Camera deviceToBePassed)
    {
        GeofenceSettingsFragment fragment = new GeofenceSettingsFragment();

        Bundle args = new Bundle();
        args.putSerializable("camera", deviceToBePassed);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The empty public constructor lets the system recreate the fragment; its state comes from the
     * arguments.
     */
    public GeofenceSettingsFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needs the arguments set by newInstance(); the cast expects a Camera stored under
        // "camera".
        device = (Camera) getArguments().getSerializable("camera");

        repository = new GeofenceManager(getActivity(), this);

        initialized = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        // The map arrives asynchronously through MapReadyListener, so the map field stays null
        // until then.
        SupportMapFragment gmMapFragment = SupportMapFragment.newInstance();

        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.map_container, gmMapFragment).commit();
        
        gmMapFragment.getMapAsync(new MapReadyListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.geofence_setting_fragment, container, false);

        // The checkboxes are set by onVisibilityChanged() and read back in onStop().
        streamingToggle = (CheckBox) rootView.findViewById(R.id.streaming_toggle);
        notifyToggle = (CheckBox) rootView.findViewById(R.id.notify_toggle);

        ImageButton searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new SearchClickListener(this));

        clearButton = (ImageButton) rootView.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new ClearClickListener(this));

        // addressInput and clearButton are package-private because the listeners and tasks read
        // and change them directly.
        addressInput = (EditText) rootView.findViewById(R.id.input_address);

        addressInput.addTextChangedListener(new AddressTextWatcher(this));

        addressInput.setOnEditorActionListener(new AddressEditorActionListener(this));

        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        if (visible)
        {
            // Saved types only check boxes and set the was-on flags; nothing here unchecks a box
            // or clears a flag.
            List<GeofenceToggleType> toggleTypesList = repository.getToggleTypes(device.uuid);

            if (toggleTypesList != null)
            {
                for (GeofenceToggleType geofenceToggleType : toggleTypesList)
                {
                    if (geofenceToggleType != null)
                    {
                        // Values other than STREAMING and NOTIFY, if any, fall through the switch
                        // unchanged.
                        switch (geofenceToggleType)
                        {
                            case STREAMING:
                            {
                                streamingToggle.setChecked(true);
                                streamingWasOn = true;
                                break;
                            }
                            case NOTIFY:
                            {
                                notifyToggle.setChecked(true);
                                notifyWasOn = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public void moveMapTo(final LatLng latLng)
    {
        if (map != null)
        {
            // Animates to the point at zoom level 16.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16f);

            map.animateCamera(cameraUpdate);

            // Turns on the map's my-location layer, which needs location permission at runtime.
            map.setMyLocationEnabled(true);
        }

        // Runs even when the map is not ready yet, so the address field still shows the place for
        // the given point.
        reverseGeocode(latLng);
    }

    //GeofenceListener
    @Override
    public void onLocation(android.location.Location location)
    {
        if (location != null)
        {
            GeofenceUtils.log(
                    "lat : " + location.getLatitude() + " long : " + location.getLongitude() + " " +
                            "accuracy : " + location.getAccuracy());


            //if there is saved location, just go with saved
            if (savedLocation == null)
            {
                moveMapTo(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
        else
        {
            GeofenceUtils.log("can't ge the current location");

            // With no location, a dialog offers the system location settings through
            // LocationSettingsListener or dismissal through DialogCancelListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.location_error_title)
                    .setMessage(R.string.location_error_content)
                    .setPositiveButton(android.R.string.ok, new LocationSettingsListener(this))
                    .setNegativeButton(android.R.string.cancel, new DialogCancelListener(this));

            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }

    @Override
    public void onAvailabilityChanged(boolean isReady)
    {
    }

    @Override
    public void onStart()
    {
        // Marks the screen as not stopped and connects the repository.
        super.onStart();

        stopped = false;

        repository.connect();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Set before saving so any geocode task still running drops its result.
        stopped = true;

        if (!initialized)
        {
            // Each toggle is handled on its own: checked adds the type to the list to save,
            // unchecked but on at load disables the stored type now, and unchecked and never on
            // does nothing.
            boolean streamingOrNotifyChanged = false;

            List<GeofenceToggleType> geofenceTypesList = new ArrayList<GeofenceToggleType>();
            Map<String, String> ddAttrs = new HashMap<String, String>();

            if (notifyToggle.isChecked())
            {
                geofenceTypesList.add(GeofenceToggleType.NOTIFY);
                // Both toggles write the same "type" and "enabled" keys, so when both write, the
                // streaming values are the ones tracked; e.g. notify checked and streaming
                // switched off gives type=streaming, enabled=false.
                ddAttrs.put("type", "notify");
                ddAttrs.put("enabled", "true");
            }
            else
            {
                //if it was ON when user entered this screen
                if (notifyWasOn)
                {
                    repository.disableGeofenceType(device.uuid, GeofenceToggleType.NOTIFY);
                    streamingOrNotifyChanged = true;

                    ddAttrs.put("type", "notify");
                    ddAttrs.put("enabled", "false");
                }
            }

            if (streamingToggle.isChecked())
            {
                geofenceTypesList.add(GeofenceToggleType.STREAMING);
                ddAttrs.put("type", "streaming");
                ddAttrs.put("enabled", "true");
            }
            else
            {
                if (streamingWasOn)
                {
                    repository.disableGeofenceType(device.uuid, GeofenceToggleType.STREAMING);
                    streamingOrNotifyChanged = true;

                    ddAttrs.put("type", "streaming");
                    ddAttrs.put("enabled", "false");
                }
            }

            // Sent on every stop that reaches this point, with an empty object when neither toggle
            // wrote.
            Analytics.getMixpanel().track("geofencing-toggled", new JSONObject(ddAttrs));

            // Without the map there is no chosen center, so the stored geofence stays as it was.
            if (!geofenceTypesList.isEmpty() && map != null)
            {
                // The saved center is wherever the map currently rests, whether the user panned or
                // searched there.
                CameraPosition cameraPos = map.getCameraPosition();

                repository.addOrUpdateGeofence(new LatLng(cameraPos.target.latitude, cameraPos.target.longitude), device
                        .uuid, geofenceTypesList);

                GeofenceUtils.log("onStop to add, center : " + cameraPos.target.latitude + " " + cameraPos
                        .target.longitude);

                // disconnectWhenIdle gets true after a save, and otherwise whether a type was
                // disabled.
                repository.disconnectWhenIdle(true);
            }
            else
            {
                repository.disconnectWhenIdle(streamingOrNotifyChanged);
            }
        }
    }

    //EXTERNAL HOOKS
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.location_settings);
    }

    //internal functions
    /**
     * The address field text: the non-empty parts joined with ", ".
     */
    String formatAddress(String line0, String locality, String country)
    {
        // Example: ("A", null, "C") gives "A, C"; when every part is null or empty the result is
        // "".
        StringBuilder address = new StringBuilder();

        for (String part : new String[]{line0, locality, country})
        {
            if (part != null && part.length() > 0)
            {
                // The separator goes only before the second and later parts, so there is never a
                // leading or trailing comma.
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }

        return address.toString();
    }

    /**
     * Below Gingerbread it reports true without checking, leaving any failure to the geocode
     * tasks' error handling.
     */
    private static boolean isGeocoderAvailable()
    {
        // In Gingerbread and greater, we can use the isPresent().
        // For versions older than that, just try it.

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Geocoder.isPresent() : true;
    }

    void searchAddress(String addressString)
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);

        // Hides the soft keyboard from the address field's window before the lookup starts.
        imm.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);

        // When no geocoder is available nothing further happens and the field stays enabled.
        if (isGeocoderAvailable())
        {
            // The field stays disabled until a geocode task's result re-enables it.
            addressInput.setEnabled(false);

            GeocodeTask geocodeTask = new GeocodeTask(this, addressString);

            geocodeTask.execute();
        }
    }

    void reverseGeocode(LatLng latLng)
    {
        if (isGeocoderAvailable())
        {
            // Disabled while the lookup runs; ReverseGeocodeTask re-enables it when it shows a
            // result.
            addressInput.setEnabled(false);

            ReverseGeocodeTask reverseGeocodeTask =
                    new ReverseGeocodeTask(this, getActivity());

            reverseGeocodeTask.execute(new LatLng[]{latLng});
        }
    }
}
