package com.welrotia.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.CameraProperties;
import com.welrotia.android.api.models.UserDataCenter;
import com.welrotia.android.geofence.GeofenceManager;
import com.welrotia.android.setting.ESettingRowViewType;
import com.welrotia.android.setting.SettingRow;
import com.welrotia.android.setting.SettingRowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one camera, which arrives as a serialized argument. Each onStart requests
 * the camera's properties with a CameraPropertiesCallback and registers a receiver for geofence
 * transitions that repeats the request; onStop cancels this fragment's API requests and
 * unregisters. When properties arrive, rebuildSettingRows turns the camera's capabilities and user
 * state into SettingRow entries, each carrying its own listener, and ListItemClickListener routes
 * row taps to them. The package-private fields are state shared with those helper listeners and
 * callbacks, which read and write them directly. On back or up, the camera is published to
 * cameraChanged subscribers.
 */
public class CameraSettingsFragment extends HostedFragment {
    private static final String TAG = CameraSettingsFragment.class.getSimpleName();

    /**
     * A PublishSubject delivers only to subscribers present at onNext, so callers must subscribe
     * before the user leaves the screen.
     */
    public rx.subjects.PublishSubject<Camera> cameraChanged = rx.subjects.PublishSubject.create();

    /**
     * Replaced by CameraDetailsCallback and onActivityResult, and its is_streaming_enabled is
     * overwritten by CameraPropertiesCallback.
     */
    Camera camera;
    private ListView settingsList;
    SettingRowAdapter settingsAdapter;
    List<SettingRow> settingRows;
    private BroadcastReceiver cameraChangeReceiver;
    private IntentFilter cameraChangeFilter;

    /**
     * Null until the first load completes, and rebuildSettingRows adds no rows while it is null.
     * It is written by CameraPropertiesCallback, NotifyToggleCallback and WwnCallback.
     */
    CameraProperties cameraProperties;
    /**
     * Kept as fields so the toggle listener and callback can reach the row directly;
     * NotifyToggleListener and NotifyToggleCallback both use alertsRow.
     */
    SettingRow streamingRow;
    SettingRow alertsRow;

    /**
     * The event action is "changed-" plus the property; for example, property notify.enabled with
     * value true sends action changed-notify.enabled and passes true as the third argument.
     */
    static void logSettingChange(String property, String value) {
        EventTracker.sendEvent("settings", "changed-" + property, value, null);
    }

    /**
     * The camera goes into the argument bundle under the "camera" key, and onCreate reads it back
     * under the same key, so it survives the fragment being recreated.
     */
    public static CameraSettingsFragment newInstance(Camera camera) {
        CameraSettingsFragment f = new CameraSettingsFragment();

        Bundle args = new Bundle();
        args.putSerializable("camera", camera);
        f.setArguments(args);

        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.camera = (Camera)getArguments().getSerializable("camera");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the settings layout
        View view = inflater.inflate(R.layout.fragment_camera_settings, container, false /*attachToRoot*/);

        settingsList = (ListView)view.findViewById(android.R.id.list);
        settingsList.setOnItemClickListener(new ListItemClickListener(this));

        settingRows = new ArrayList<SettingRow>();
        settingsAdapter = new SettingRowAdapter(this.getActivity());

        // reload the settings on geofence transitions
        cameraChangeReceiver = new CameraChangeReceiver(this);
        // The receiver is created here but registered only between onStart and onStop, so it
        // cannot trigger a reload while the fragment is stopped.
        cameraChangeFilter = new IntentFilter("com.welrotia.android.geofence.transition");

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Fetches the properties again on every start, so coming back to the screen shows fresh
        // values.
        reloadCameraProperties();

        getActivity().registerReceiver(cameraChangeReceiver, cameraChangeFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // This fragment is the tag that reloadCameraProperties passes to getCameraProperties, so
        // this cancels the property request it started.
        WelrotiaApi.cancelRequests(this);

        getActivity().unregisterReceiver(cameraChangeReceiver);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK replaces the camera, using the one returned in the
        // "camera" extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.camera = (Camera)data.getSerializableExtra("camera");
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // publish the camera to subscribers on backing out
            camera.is_owned = true;
            cameraChanged.onNext(camera);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean consumeBackPress() {
        // publish the camera to subscribers on backing out
        camera.is_owned = true;
        cameraChanged.onNext(camera);

        return super.consumeBackPress();
    }

    @Override
    public final String getTitle() {
        return getString(R.string.settings);
    }

    /**
     * Progress is shown first; CameraPropertiesCallback hides it on both success and failure.
     * Called from onStart and from CameraChangeReceiver.
     */
    public final void reloadCameraProperties() {
        setProgressVisible(true);
        this.camera.getCameraProperties(this, new CameraPropertiesCallback(this));
    }

    final void rebuildSettingRows() {
        // Clearing first makes each call rebuild the list from scratch, so a row that no longer
        // applies disappears. Example: with streaming start/stop, Play Services available, a
        // connected account and a nonzero getCVRStatus(), eight rows result (on/off, alerts,
        // details, settings, location, wwn, cloud recording, support); with none of these, four
        // rows remain.
        settingRows.clear();
        if (cameraProperties != null) {
            // camera on/off switch
            if (camera.hasStreamingStartStop()) {
                streamingRow = new SettingRow(getString(R.string.camera_on_off), null, ESettingRowViewType.SWITCHER,
                        new SettingsStreamingToggleListener(this));
                streamingRow.enabled = cameraProperties.streamingEnabled;
                settingRows.add(streamingRow);
            }

            // alerts option
            alertsRow = new SettingRow(getString(R.string.alerts), null, ESettingRowViewType.SWITCHER,
                    new NotifyToggleListener(this));
            alertsRow.enabled = cameraProperties.notificationsEnabled;
            settingRows.add(alertsRow);

            SettingRow cameraDetailsRow = new SettingRow(getString(R.string.camera_details), null,
                    ESettingRowViewType.HAS_SUB_LEVEL, new CameraDetailsClickListener(this));
            settingRows.add(cameraDetailsRow);

            SettingRow cameraSettingsRow = new SettingRow(getString(R.string.camera_settings), null,
                    ESettingRowViewType.HAS_SUB_LEVEL, new CameraSettingsClickListener(this));
            settingRows.add(cameraSettingsRow);

            // geofence option, pull up Geofence settings
            if (GeofenceManager.isPlayServicesAvailable(getActivity())) {
                SettingRow geofenceRow = new SettingRow(getString(R.string.location_settings), null,
                        ESettingRowViewType.HAS_SUB_LEVEL, new GeofenceClickListener(this));
                settingRows.add(geofenceRow);
            }

            // Nest integration settings
            if (UserDataCenter.getInstance().isConnectedToNest()) {
                SettingRow nestAwayRow = new SettingRow(getString(R.string.wwn), null, ESettingRowViewType.HAS_SUB_LEVEL,
                        new WwnClickListener(this));
                settingRows.add(nestAwayRow);
            }

            // Cloud recording option, pull up subscription options
            if (camera.getCVRStatus() != 0) {
                SettingRow cloudStreamingRow = new SettingRow(getString(R.string.cloud_recording), null,
                        ESettingRowViewType.HAS_SUB_LEVEL, new SubscriptionClickListener(this));
                settingRows.add(cloudStreamingRow);
            }

            SettingRow supportRow = new SettingRow(getString(R.string.contact_support), null,
                    ESettingRowViewType.HAS_SUB_LEVEL, new ContactSupportClickListener(this));
            settingRows.add(supportRow);

            // set adapter
            settingsAdapter.setRows(settingRows);
            // The adapter is attached to the list only on the first build; later builds swap the
            // rows and notify.
            if (settingsList.getAdapter() == null) {
                settingsList.setAdapter(settingsAdapter);
            }
            settingsAdapter.notifyDataSetChanged();
        }
    }
}
