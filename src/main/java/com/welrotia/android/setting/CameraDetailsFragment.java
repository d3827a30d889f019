/*
 * Edits a camera's where, title and time zone through a three-row settings list. Each row's click
 * listener opens a dialog, and the dialog listeners take in the user's choice. The saved-location
 * list is fetched when the fragment is created. If the picker is opened before that list has
 * arrived, showLocationPicker fetches it again with a flag that asks for the picker after loading.
 * When the host's back handling or the home item fires, the current camera is emitted on
 * cameraSubject and the subject completes. Requests tagged with this fragment are cancelled in
 * onStop.
 */
package com.welrotia.android.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.NestWhere;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class CameraDetailsFragment extends HostedFragment
{
    /**
     * Carries the edited camera out of the screen. Because it is a PublishSubject, only
     * subscribers attached before back or home is pressed receive the camera.
     */
    public rx.subjects.PublishSubject<Camera> cameraSubject = rx.subjects.PublishSubject.create();
    SettingRowAdapter rowAdapter;
    SettingRow timeZoneRow;
    Camera camera;
    List<SettingRow> rows;

    /**
     * Reset to -1 every time the location picker opens.
     */
    int locationIndex;

    /**
     * Stays null until it is assigned. showLocationPicker reads null as "not loaded yet" and
     * fetches the list instead of opening the dialog.
     */
    List<NestWhere> locations;
    SettingRow whereRow;

    SettingRow titleRow;

    private ListView listView;

    /**
     * The camera is stored in the arguments bundle, so onCreate can read it back from there.
     */
    public static CameraDetailsFragment newInstance(Camera camera)
    {
        CameraDetailsFragment fragment = new CameraDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", camera);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        camera = (Camera) getArguments().getSerializable("camera");
        rows = new ArrayList<SettingRow>();
        rowAdapter = new SettingRowAdapter(getActivity());

        // The false flag preloads the location list without opening the picker.
        fetchLocations(false);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancelling stops pending location requests from calling back into a stopped fragment.
        WelrotiaApi.cancelRequests(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_camera_details, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        // refreshRows needs listView, so it has to run after findViewById.
        listView.setOnItemClickListener(new CameraDetailsItemClickListener(this));
        refreshRows();
        return view;
    }

    @Override
    public boolean consumeBackPress()
    {
        // The camera is emitted before super handles the back press, so subscribers get it while
        // the fragment is still attached.
        cameraSubject.onNext(camera);
        cameraSubject.onCompleted();
        return super.consumeBackPress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item sends the same result as back; super still handles the item afterwards.
        if (item.getItemId() == android.R.id.home)
        {
            cameraSubject.onNext(camera);
            cameraSubject.onCompleted();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.camera_details);
    }

    /**
     * The flag is handed to NestWhereListCallback. The picker path passes true, and both other
     * callers pass false.
     */
    void fetchLocations(boolean showPickerAfterLoading)
    {
        WelrotiaApi.getNestWheres(this, new NestWhereListCallback(this, showPickerAfterLoading));
    }

    /**
     * After a custom where is saved, the location list is fetched again for the next picker.
     */
    final void onWhereUpdated()
    {
        fetchLocations(false);
    }

    final void showLocationPicker()
    {
        if (locations == null)
        {
            fetchLocations(true);
            return;
        }

        locationIndex = -1;
        // The array has one extra slot for the "Custom" entry. For example, 3 locations fill
        // indexes 0 to 2 with titles, and index 3 holds the Custom label.
        String[] locationNames = new String[locations.size() + 1];
        for (int i = 0, N = locations.size(); i < N; i++)
        {
            locationNames[i] = locations.get(i).getTitle();
        }

        //insert the "Custom" option
        locationNames[locationNames.length - 1] = getString(R.string.location_custom);

        // -1 means no item is preselected. camera.where is compared with every entry, the Custom
        // label included. The first match wins: a where equal to the title at index 1 gives
        // checkedIndex 1.
        int checkedIndex = -1;
        if (camera.where != null)
        {
            for (int i = 0; i < locationNames.length; i++)
            {
                if (camera.where.equals(locationNames[i]))
                {
                    checkedIndex = i;
                    break;
                }
            }
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // ChoiceDialogListener receives locations.size(), which is the index of the Custom item.
        // NestWhereDialogListener receives the full name array.
        alertDialogBuilder.setTitle(R.string.title_select_location).setPositiveButton(
                getString(R.string.ok), new NestWhereDialogListener(this, locationNames))
                .setSingleChoiceItems(locationNames, checkedIndex,
                        new ChoiceDialogListener(this, locations.size()));
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    final void showCustomLocationDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.location_custom);

        // The layout is inflated with no parent because the dialog supplies its own container
        // through setView.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_single_input, null);
        alertDialogBuilder.setView(v);
        EditText input = (EditText) v.findViewById(R.id.input);

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new CustomWhereDialogListener(this, input));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        // getWindow is used only after create(). ADJUST_RESIZE lets the dialog resize when the
        // keyboard opens over the text field.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.show();
    }

    final void showTitleDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.camera_details_title);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_single_input, null);
        alertDialogBuilder.setView(v);
        EditText input = (EditText) v.findViewById(R.id.input);
        // The field is prefilled with the current title, so OK with no edits submits the existing
        // value.
        input.setText(camera.title);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new TitleDialogListener(this, input));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DismissOnlyDialogListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.show();
    }

    final void showTimeZoneDialog()
    {
        // An unknown or null timezone preselects the Los Angeles fallback that the row shows.
        int checkedIndex = TimeZoneOption.fromId(camera.timezone).ordinal();
        // getDisplayNames lists the options in enum order, so the ordinal above indexes the
        // matching item.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.time_zone).setPositiveButton(
                getString(R.string.ok), new TimeZoneDialogListener(this))
                .setSingleChoiceItems(TimeZoneOption.getDisplayNames(), checkedIndex, new TimeZoneChoiceListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Rebuilds all three rows from the current camera fields. Clearing the list first keeps
     * repeated calls from adding duplicate rows.
     */
    private void refreshRows()
    {
        rows.clear();

        whereRow = new SettingRow(
                getString(R.string.camera_details_where),
                camera.where,
                ESettingRowViewType.HAS_SUB_LEVEL, new WhereClickListener(this));

        rows.add(whereRow);

        titleRow = new SettingRow(
                getString(R.string.camera_details_title),
                camera.title,
                ESettingRowViewType.HAS_SUB_LEVEL, new TitleClickListener(this));

        rows.add(titleRow);

        timeZoneRow = new SettingRow(
                getString(R.string.time_zone),
                TimeZoneOption.fromId(camera.timezone).getDisplayName(),
                ESettingRowViewType.HAS_SUB_LEVEL, new TimeZoneClickListener(this));

        rows.add(timeZoneRow);

        rowAdapter.setRows(rows);

        // The adapter is attached only on the first call; later calls swap the rows and notify the
        // adapter.
        if (listView.getAdapter() == null)
        {
            listView.setAdapter(rowAdapter);
        }
        rowAdapter.notifyDataSetChanged();
    }

    /**
     * The declaration order is the order of the picker items and the checked index, so reordering
     * changes which item each index picks.
     */
    public enum TimeZoneOption
    {
        PACIFIC_HONOLULU("Pacific/Honolulu"),
        AMERICA_ANCHORAGE("America/Anchorage"),
        AMERICA_LOS_ANGELES("America/Los_Angeles"),
        AMERICA_PHOENIX("America/Phoenix"),
        AMERICA_DENVER("America/Denver"),
        AMERICA_CHICAGO("America/Chicago"),
        AMERICA_NEW_YORK("America/New_York");

        String id;

        TimeZoneOption(String id)
        {
            this.id = id;
        }

        public String getDisplayName()
        {
            // America/Phoenix is shown as the fixed label "Arizona". Every other id is shown with
            // the system's long zone name.
            if (AMERICA_PHOENIX.id.equals(id))
                return "Arizona";
            else
            {
                TimeZone timeZone = TimeZone.getTimeZone(this.id);
                // Whether the daylight or standard long name is shown depends on the current date,
                // so the label can change with the season.
                return timeZone.getDisplayName(timeZone.inDaylightTime(new Date()),
                        TimeZone.LONG, Locale.getDefault());
            }
        }

        /**
         * A null id or an id not in the list falls through to America/Los_Angeles, because
         * equals(null) is false for every option.
         */
        public static TimeZoneOption fromId(String id)
        {
            for (TimeZoneOption tzo : values())
            {
                if (tzo.id.equals(id))
                {
                    return tzo;
                }
            }
            return AMERICA_LOS_ANGELES;
        }

        /**
         * Returns the ids in the same order as getDisplayNames, so the same index refers to the
         * same option in both arrays.
         */
        public static String[] getIds()
        {
            TimeZoneOption[] options = values();
            String[] ids = new String[options.length];
            for (int i = 0; i < options.length; i++)
            {
                ids[i] = options[i].id;
            }
            return ids;
        }

        public static String[] getDisplayNames()
        {
            TimeZoneOption[] options = values();
            String[] displayNames = new String[options.length];
            for (int i = 0; i < options.length; i++)
            {
                displayNames[i] = options[i].getDisplayName();
            }
            return displayNames;
        }
    }

}
