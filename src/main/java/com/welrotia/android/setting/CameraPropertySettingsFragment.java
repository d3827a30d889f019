/*
 * Shows a camera's property switches and controls. A status light row is always built; night
 * vision, video flip, and the audio and gain rows are added only when the camera reports those
 * features. Each change disables its control, sends an analytics event, and calls
 * camera.setCameraProperty with a callback. On success the callback puts the returned properties
 * into this fragment, re-enables the control and refreshes the list; on failure it re-enables the
 * control and, for the switches, resets it from its row. On back, the camera and the latest
 * properties are emitted on two subjects, each followed by completion.
 */
package com.welrotia.android.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.CameraProperties;

import java.util.ArrayList;
import java.util.List;

public final class CameraPropertySettingsFragment extends HostedFragment
{
    /**
     * Both subjects are emitted and completed only in consumeBackPress, the camera first and then
     * the properties.
     */
    public rx.subjects.PublishSubject<Camera> cameraSubject = rx.subjects.PublishSubject.create();
    public rx.subjects.PublishSubject<CameraProperties> propertiesSubject = rx.subjects.PublishSubject.create();
    List<SettingRow> rows;
    Camera camera;
    /**
     * Starts as the value from the arguments and is replaced by the object each successful status
     * light or video flip callback returns.
     */
    CameraProperties properties;
    SettingRowAdapter adapter;

    SettingRow statusLightRow;
    SettingRow nightVisionRow;
    SettingRow videoFlipRow;
    SettingRow audioRow;
    /**
     * Null unless the camera has a microphone, the same as audioRow.
     */
    SeekBarSettingRow gainRow;

    /**
     * The night vision option's position in enum order. An unknown state maps to AUTO, which is 0.
     */
    int nightVisionIndex;
    private ListView listView;

    public static CameraPropertySettingsFragment newInstance(Camera camera, CameraProperties props)
    {
        CameraPropertySettingsFragment fragment = new CameraPropertySettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("camera", camera);
        args.putSerializable("camera_settings", props);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.camera_settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_camera_settings, container, false);
        // The arguments are read here rather than in onCreate, so buildRows has to come after
        // these two lines.
        camera = (Camera) getArguments().getSerializable("camera");
        properties = (CameraProperties) getArguments().getSerializable("camera_settings");
        listView = (ListView) v.findViewById(android.R.id.list);
        buildRows();
        adapter = new SettingRowAdapter(getActivity());
        // buildRows creates the rows list, so setRows must follow it.
        adapter.setRows(rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PropertyItemClickListener(this));
        return v;
    }

    @Override
    public boolean consumeBackPress()
    {
        cameraSubject.onNext(camera);
        cameraSubject.onCompleted();
        propertiesSubject.onNext(properties);
        propertiesSubject.onCompleted();
        return super.consumeBackPress();
    }

    /**
     * Rows appear in the order they are added here. Each feature row's field stays unset when the
     * camera lacks that feature.
     */
    private void buildRows()
    {
        rows = new ArrayList<SettingRow>();

        statusLightRow = new SettingRow(getString(R.string.status_light), null,
                ESettingRowViewType.SWITCHER, new StatusLightClickListener(this));
        statusLightRow.enabled = properties.statusLightEnabled;
        rows.add(statusLightRow);

        if (camera.hasNightVision())
        {
            nightVisionRow = new SettingRow(getString(R.string.night_vision),
                    NightVisionOption.fromValue(
                            properties.nightVisionState).label, ESettingRowViewType.HAS_SUB_LEVEL,
                    new NightVisionClickListener(this));

            nightVisionIndex = NightVisionOption.fromValue(properties.nightVisionState).ordinal();
            rows.add(nightVisionRow);
        }

        if (camera.hasVideoFlip()) {
            videoFlipRow = new SettingRow(getString(R.string.video_rotation), null,
                    ESettingRowViewType.SWITCHER, new VideoFlipClickListener(this));
            videoFlipRow.enabled = properties.videoFlipped;
            rows.add(videoFlipRow);
        }

        if (camera.hasMicrophone())
        {
            audioRow = new SettingRow(getString(R.string.mic_enable), null,
                    ESettingRowViewType.SWITCHER, new AudioEnabledClickListener(this));
            audioRow.enabled = properties.audioEnabled;
            rows.add(audioRow);

            // The gain is stored as a fraction and shown as a percent, and the cast truncates:
            // 0.75 becomes 75, and 0.999 becomes 99.
            gainRow = new SeekBarSettingRow(new GainSeekBarListener(this), (int) (properties.audioGain * 100));
            rows.add(gainRow);
        }
    }

    void setStatusLight(boolean enabled, View v)
    {
        // The control stays disabled until the callback re-enables it, so it can't be toggled
        // again while the request is pending.
        v.setEnabled(false);
        String statusLightState = String.valueOf(enabled);
        trackSettingChange("statusled.enabled", statusLightState);
        // The key "statusled.enabled" is sent with the text "true" or "false". The callback gets
        // the switch so it can re-enable or reset it.
        camera.setCameraProperty(statusLightRow, true, "statusled.enabled",
                statusLightState, new StatusLightCallback(this, v));
    }

    void setVideoFlipped(boolean flipped, View v)
    {
        v.setEnabled(false);
        String flip = String.valueOf(flipped);
        trackSettingChange("video.flipped", flip);
        camera.setCameraProperty(videoFlipRow, true, "video.flipped",
                flip, new VideoFlipCallback(this, v));
    }

    void showNightVisionDialog(NightVisionOption nightVisionOption)
    {
        // The labels are listed in enum order, so the ordinal preselects the current option.
        int index = nightVisionOption.ordinal();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.night_vision).setPositiveButton(
                getString(R.string.ok), new NightVisionDialogListener(this))
                .setSingleChoiceItems(NightVisionOption.getLabels(), index,
                        new NightVisionChoiceListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    final void setAudioEnabled(boolean enabled, View v)
    {
        v.setEnabled(false);
        String audioEnabled = String.valueOf(enabled);
        trackSettingChange("audio.enabled", audioEnabled);
        camera.setCameraProperty(audioRow, true, "audio.enabled",
                audioEnabled, new AudioEnabledCallback(this, v));
    }

    void setAudioGain(int progress, SeekBar v)
    {
        v.setEnabled(false);
        // The percent is scaled back to a fraction; for example, progress 75 becomes a float of
        // about 0.75 and is sent as its Float.toString text.
        String gain = Float.toString(progress * 0.01f);
        trackSettingChange("audio.inputgainlevel", gain);
        camera.setCameraProperty(gainRow, true, "audio.inputgainlevel",
                gain, new AudioGainCallback(this, v));
    }

    /**
     * Sends category "settings" with action "changed-" plus the property key, for example
     * "changed-audio.enabled", and the new value as the label.
     */
    static void trackSettingChange(String name, String value) {
        EventTracker.sendEvent("settings", "changed-" + name, value, null);
    }

    /**
     * value is the string stored in nightVisionState, and label is the text shown in the row and
     * dialog. The declaration order sets the dialog order.
     */
    public enum NightVisionOption
    {
        AUTO("auto_on", "Auto"),
        ON("always_on", "On"),
        OFF("always_off", "Off");
        String value;
        String label;

        NightVisionOption(String value, String label)
        {
            this.value = value;
            this.label = label;
        }

        /**
         * A null or unrecognized state falls back to AUTO.
         */
        public static NightVisionOption fromValue(String nvString)
        {
            for (NightVisionOption nvo : values())
            {
                if (nvo.value.equals(nvString))
                {
                    return nvo;
                }
            }
            return AUTO;
        }

        public static String[] getLabels()
        {
            NightVisionOption[] options = values();
            String[] labels = new String[options.length];
            for (int i = 0; i < options.length; i++)
            {
                labels[i] = options[i].label;
            }
            return labels;
        }
    }
}
