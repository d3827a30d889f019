/*
 * Builds the account settings screen as a list of SettingRow entries, each with its own click
 * listener. The rows go in a fixed order: account info, push notifications, the HD plan row on
 * supported devices only, UDP, store, support, about, and log out. Switch rows start from the
 * values in AppPreferences. onCreateView builds the rows and the SettingRowAdapter. onStart
 * requests the current user, and onStop cancels requests made under this fragment. The host is
 * kept only if the attached activity implements Refreshable.
 */
package com.welrotia.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.setting.ESettingRowViewType;
import com.welrotia.android.setting.SettingRow;
import com.welrotia.android.setting.SettingRowAdapter;

import java.util.ArrayList;

public final class SettingsFragment extends HostedFragment {
    /**
     * Stays null on devices where AppPreferences.isSupportedDevice is false, since addHdPlanRow
     * creates it only on supported ones.
     */
    IndexedSettingRow hdPlanRow;
    private ListView listView;
    ArrayList<SettingRow> rows;
    SettingRowAdapter adapter;
    SettingRow wwnDisconnectRow;
    SettingRow p2pRow;
    /**
     * Null unless the attached activity implements Refreshable.
     */
    Refreshable host;

    /**
     * Ordinals index the options array in addHdPlanRow, so this order must stay NEVER, WIFI_ONLY,
     * ALWAYS to match play_hd_never, play_hd_wifi and play_hd_always.
     */
    public enum HDDataPlanOption {
        NEVER,
        WIFI_ONLY,
        ALWAYS
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_settings, container, false);

        listView = (ListView) view.findViewById(android.R.id.list);
        rows = new ArrayList<SettingRow>();
        // The list must exist before buildRows fills it, and it is filled before being handed to
        // the adapter.
        buildRows();

        adapter = new SettingRowAdapter(getActivity());
        adapter.setRows(rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SettingsItemClickListener(this));

        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Refreshable) {
            this.host = (Refreshable) activity;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The current user is fetched again on every start. The request is made with this
        // fragment, the same object that onStop passes to cancelRequests.
        loadCurrentUser();
    }

    @Override
    public final void onStop() {
        super.onStop();
        WelrotiaApi.cancelRequests(this);
    }

    @Override
    public final String getTitle() {
        return getString(R.string.account_settings);
    }

    private void buildRows() {
        SettingRow accountRow;
        accountRow = new SettingRow(
                getString(R.string.title_account_info),
                null,
                ESettingRowViewType.HAS_SUB_LEVEL,
                new AccountInfoClickListener(this));
        rows.add(accountRow);
        SettingRow pushRow;
        pushRow = new SettingRow(
                getString(R.string.title_push_notification),
                getString(R.string.push_notifications_description),
                ESettingRowViewType.SWITCHER,
                new PushToggleListener(this));
        // Each switch row starts from its stored preference rather than from a default.
        pushRow.enabled = AppPreferences.getInstance().isPushNotificationEnabled();
        rows.add(pushRow);
        // The HD row goes in third place only on supported devices, so every later row sits one
        // position lower there.
        addHdPlanRow();
        p2pRow = new SettingRow(
                getString(R.string.udp),
                getString(R.string.udp_description),
                ESettingRowViewType.SWITCHER,
                new UdpToggleListener(this));
        p2pRow.enabled = AppPreferences.getInstance().isUdpEnabled();
        rows.add(p2pRow);
        SettingRow welrotiaStoreRow = new SettingRow(
                getString(R.string.welrotia_store),
                null,
                ESettingRowViewType.HAS_SUB_LEVEL,
                new BuyNowClickListener(this));
        rows.add(welrotiaStoreRow);
        SettingRow supportRow = new SettingRow(
                getString(R.string.contact_support),
                null,
                ESettingRowViewType.HAS_SUB_LEVEL,
                new OpenSubSettingClickListener(this));
        rows.add(supportRow);
        SettingRow aboutRow = new SettingRow(
                getString(R.string.about),
                null,
                ESettingRowViewType.HAS_SUB_LEVEL,
                new AboutClickListener(this));
        rows.add(aboutRow);
        SettingRow logOutRow = new SettingRow(
                getString(R.string.log_out),
                null,
                ESettingRowViewType.HAS_SUB_LEVEL,
                new LogOutClickListener(this));
        rows.add(logOutRow);
    }

    private void loadCurrentUser() {
        WelrotiaApi.getCurrentUser(this, new CurrentUserCallback(this));
    }

    private void addHdPlanRow() {
        if (AppPreferences.isSupportedDevice()) {
            // Enum.valueOf throws IllegalArgumentException unless the stored string exactly
            // matches one constant name.
            HDDataPlanOption planOption = HDDataPlanOption.valueOf(AppPreferences.getInstance().getHdPlayOption());
            String[] options = new String[]{
                    getString(R.string.play_hd_never),
                    getString(R.string.play_hd_wifi),
                    getString(R.string.play_hd_always)};
            // WIFI_ONLY, for example, has ordinal 1, which picks the play_hd_wifi text for the
            // row; the same ordinal is also passed as the row's index.
            String currentOption = options[planOption.ordinal()];
            hdPlanRow = new IndexedSettingRow(
                    getString(R.string.play_hd),
                    currentOption,
                    ESettingRowViewType.HAS_SUB_LEVEL,
                    new HdPlayOptionClickListener(this, options),
                    planOption.ordinal()
            );
            rows.add(hdPlanRow);
        }
    }
}
