/*
 * Away-mode settings screen built from the Camera and CameraProperties passed in its arguments. It
 * shows two switch rows whose starting states come from the properties' stream and notify flags.
 * Each row's listener sends one camera property update. The matching callback stores the returned
 * properties back in this fragment and publishes them on propertiesSubject, which is how outside
 * code learns of a change. Requests tied to this fragment are cancelled in onDestroy.
 */
package com.welrotia.android.wwn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.CameraProperties;
import com.welrotia.android.setting.ESettingRowViewType;
import com.welrotia.android.setting.SettingRow;
import com.welrotia.android.setting.SettingRowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with toggles for these away-mode settings:
 * <p/>
 * - Video stream
 * - Alerts
 */
public final class NestAwaySettingsFragment extends HostedFragment
{
    private static String CAMERA_KEY = "camera";
    private static String PROPERTIES_KEY = "properties"; //CameraProperties
    /**
     * Emits the CameraProperties from each successful toggle update; because it is a
     * PublishSubject, subscribers see only the emissions made after they subscribe.
     */
    public rx.subjects.PublishSubject<CameraProperties> propertiesSubject = rx.subjects.PublishSubject.create();
    //Data
    Camera camera;
    CameraProperties cameraProperties;

    /**
     * Both objects travel as Serializable arguments, so they come back with the fragment when it
     * is recreated; onCreate reads them under the same keys.
     */
    public static NestAwaySettingsFragment newInstance(Camera cam, CameraProperties properties)
    {
        final NestAwaySettingsFragment inst = new NestAwaySettingsFragment();
        final Bundle args = new Bundle();
        args.putSerializable(CAMERA_KEY, cam);
        args.putSerializable(PROPERTIES_KEY, properties);
        inst.setArguments(args);
        return inst;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        camera = (Camera) getArguments().getSerializable(CAMERA_KEY);
        cameraProperties = (CameraProperties) getArguments().getSerializable(PROPERTIES_KEY);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        //Cancel API requests tied to this fragment
        WelrotiaApi.cancelRequests(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView =
                inflater.inflate(R.layout.fragment_nest_auto_away_settings, container, false);

        final TextView description = (TextView) rootView.findViewById(R.id.auto_away_description);
        description.setText(R.string.wwn_description);

        final List<SettingRow> items = new ArrayList<SettingRow>();
        SettingRow row;

        //Create setting adapter and bind it to the List View
        final SettingRowAdapter adapter = new SettingRowAdapter(getActivity());
        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        // The listener keeps a reference to the items list, which is filled after this line, and
        // looks up rows by the clicked position.
        listView.setOnItemClickListener(new SettingItemClickListener(this, items));

        //Streaming switcher
        row = new SettingRow(
                getString(R.string.camera),
                null,
                ESettingRowViewType.SWITCHER,
                new StreamingToggleListener(this)
        );
        // The switch takes its starting state from cameraProperties, which the update callbacks
        // replace, so a rebuilt view shows the last accepted value.
        row.enabled = cameraProperties.nestAwayStreamEnabled;
        items.add(row);

        //Alerts switcher
        row = new SettingRow(
                getString(R.string.alerts),
                null,
                ESettingRowViewType.SWITCHER,
                new NotifyToggleListener(this)
        );
        row.enabled = cameraProperties.nestAwayNotifyEnabled;
        items.add(row);

        //Bind data
        adapter.setRows(items);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public final String getTitle()
    {
        return getString(R.string.wwn);
    }
}
