/*
 * Robolectric tests for a camera's settings screens, reached from its playback screen. Each test
 * logs in on StubServer, adds a cam and opens its settings, then drives switch, dialog and seek
 * bar rows. It waits with await until cam.properties holds the change. Some tests first alter the
 * cam or account (capabilities, owner, Nest token) to check which rows show, that a failed load or
 * save is reported or undone, and that a pending save survives a pause and resume. toggle, gainBar
 * and switchOf look up live row views in whatever settings list is current, so they must run once
 * the target screen is showing.
 */
package com.welrotia.android.settings;

import static com.welrotia.android.api.ApiStandIn.await;
import static com.welrotia.android.settings.Stand.confirm;
import static com.welrotia.android.settings.Stand.current;
import static com.welrotia.android.settings.Stand.row;
import static com.welrotia.android.settings.Stand.rowView;
import static com.welrotia.android.settings.Stand.settingsList;
import static com.welrotia.android.settings.Stand.settle;
import static com.welrotia.android.settings.Stand.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.welrotia.android.MainActivity;
import com.welrotia.android.PlaybackFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.setting.CameraPropertySettingsFragment;
import com.welrotia.android.setting.ESettingRowViewType;
import com.welrotia.android.setting.SettingRow;
import com.welrotia.stubs.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A camera's settings, opened from its playback screen's menu: each row changes the camera on the
 * stand-in; rows follow the camera's capabilities; a failed load shows the connect error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CameraSettingsTest {
    @Rule
    public final ApiStandIn api = new ApiStandIn();


    /**
     * Opens playback by the cam's stored title, so the cam must have a title field.
     */
    private static MainActivity openSettings(StubServer.Cam cam) {
        MainActivity activity = Stand.startApp();
        Stand.openPlayback(activity, (String) cam.fields.get("title"));
        Stand.openCameraSettings(activity);
        return activity;
    }

    /**
     * Takes the current list on each call, so it keeps working after moving between settings
     * screens.
     */
    private static void toggle(MainActivity activity, int titleRes) {
        rowView(activity, settingsList(activity), titleRes).findViewById(R.id.btn_switch).performClick();
    }

    @Test
    public void eachRowChangesTheCamera() {
        Stand.login(api.server, "rows@settings.test");
        StubServer.Cam cam = api.server.addCamera("rows@settings.test", "rows-cam", "Porch");
        MainActivity activity = openSettings(cam);

        // Each switch gets one click, and the awaited value is the flipped state of the matching
        // property on the cam.
        toggle(activity, R.string.camera_on_off);
        await(() -> Boolean.FALSE.equals(cam.properties.get("streaming.enabled")));
        toggle(activity, R.string.alerts);
        await(() -> Boolean.FALSE.equals(cam.properties.get("notify.enabled")));

        // This row opens a nested property fragment, whose list then becomes the current settings
        // list.
        tapRow(activity, R.string.camera_settings);
        assertTrue(current(activity) instanceof CameraPropertySettingsFragment);
        toggle(activity, R.string.status_light);
        await(() -> Boolean.FALSE.equals(cam.properties.get("statusled.enabled")));
        toggle(activity, R.string.video_rotation);
        await(() -> Boolean.TRUE.equals(cam.properties.get("video.flipped")));
        toggle(activity, R.string.mic_enable);
        await(() -> Boolean.FALSE.equals(cam.properties.get("audio.enabled")));

        tapRow(activity, R.string.night_vision);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 must store always_off. The Off summary is polled because the row refreshes only
        // after the server answers.
        shadowOf(dialog).clickOnItem(2);
        confirm();
        await(() -> "always_off".equals(cam.properties.get("irled.state")));
        ListView list = settingsList(activity);
        await(() -> "Off".equals(((SettingRow) list.getAdapter().getItem(row(list, activity.getString(R.string.night_vision)))).summary));

        // A tap at three tenths of the gain bar sends its value once the touch ends.
        SeekBar bar = gainBar(activity);
        // x is the left padding plus 30% of the track inside the padding. For example, a width of
        // 200 with padding 10 on each side gives 10 + 0.3 × 180 = 64. The range check assumes a
        // max near 100.
        float x = bar.getPaddingLeft() + 0.3f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // The down and the up share one point at the bar's vertical centre. The up, 50 ms later,
        // ends the touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        int progress = bar.getProgress();
        assertTrue(progress > 20 && progress < 40);
        // The expected value is progress times 0.01, passed through Float.toString. Parsing that
        // shortest decimal text as a double makes it match a double such as 0.3, rather than the
        // float's exact binary value widened.
        await(() -> Double.valueOf(Float.toString(progress * 0.01f)).equals(cam.properties.get("audio.inputgainlevel")));
    }

    /**
     * Scrolls the first SEEK_BAR row into view with setSelection and settle. It then maps the
     * adapter position to a child index by subtracting the first visible position, because
     * ListView children are only the rows on screen.
     */
    private static SeekBar gainBar(MainActivity activity) {
        ListView list = settingsList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettingRow) list.getAdapter().getItem(i)).viewType == ESettingRowViewType.SEEK_BAR) {
                list.setSelection(i);
                settle();
                return (SeekBar) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.seekBar);
            }
        }
        throw new AssertionError("no gain row");
    }

    @Test
    public void rowsFollowTheCapabilitiesAndRecycleWithoutError() {
        Stand.login(api.server, "mic@settings.test");
        // With only the microphone capability, the on/off row is absent while alerts stays. The
        // property screen then has just three rows, without night vision or rotation.
        StubServer.Cam cam = api.server.addCamera("mic@settings.test", "mic-cam", "Hall")
                .set("capabilities", new ArrayList<>(Arrays.asList("audio.microphone")));
        MainActivity activity = openSettings(cam);
        ListView list = settingsList(activity);
        assertEquals(-1, row(list, activity.getString(R.string.camera_on_off)));
        assertTrue(row(list, activity.getString(R.string.alerts)) >= 0);

        tapRow(activity, R.string.camera_settings);
        list = settingsList(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(-1, row(list, activity.getString(R.string.night_vision)));
        assertEquals(-1, row(list, activity.getString(R.string.video_rotation)));
        // Switching the microphone redraws the list, recycling the switch and slider rows.
        SettingRow mic = (SettingRow) list.getAdapter().getItem(row(list, activity.getString(R.string.mic_enable)));
        toggle(activity, R.string.mic_enable);
        await(() -> Boolean.FALSE.equals(cam.properties.get("audio.enabled")) && !mic.enabled);
        settle();
        // Three children after settle means every row view was rebound during recycling.
        assertEquals(3, settingsList(activity).getChildCount());
    }

    @Test
    public void aFailedLoadShowsTheConnectErrorAndGoesBack() {
        Stand.login(api.server, "lost@settings.test");
        StubServer.Cam cam = api.server.addCamera("lost@settings.test", "lost-cam", "Garage");
        MainActivity activity = Stand.startApp();
        Stand.openPlayback(activity, "Garage");
        // The camera leaves the account before its settings load.
        cam.owner = "someone@settings.test";
        // Opened by a menu click instead of openCameraSettings, because the load is expected to
        // fail and no settings screen will appear.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connect_error), shadowOf(dialog).getMessage().toString());

        // The neutral button dismisses the error and returns to playback.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(current(activity) instanceof PlaybackFragment);
    }

    @Test
    public void nestAwaySwitchesChangeTheCamera() {
        StubServer.Account account = Stand.login(api.server, "away@settings.test");
        account.nestToken = "token";
        StubServer.Cam cam = api.server.addCamera("away@settings.test", "away-cam", "Den");
        MainActivity activity = openSettings(cam);
        // The WWN row shows once the user is known to be connected.
        await(() -> row(settingsList(activity), activity.getString(R.string.wwn)) >= 0);

        tapRow(activity, R.string.wwn);
        // The WWN screen sets the activity title to its own label.
        assertEquals(activity.getString(R.string.wwn), activity.getTitle().toString());
        // Leaving the screen briefly while the save waits on the server: it still lands and frees the switch.
        synchronized (api.server) {
            toggle(activity, R.string.camera);
            new Instrumentation().callActivityOnPause(activity);
            new Instrumentation().callActivityOnResume(activity);
            settle();
        }
        await(() -> Boolean.TRUE.equals(cam.properties.get("nest.away.streaming.enabled")));
        // The switch stays disabled while its save is pending and must be enabled again once the
        // save lands.
        await(() -> switchOf(activity, R.string.camera).isEnabled());
        toggle(activity, R.string.alerts);
        await(() -> Boolean.TRUE.equals(cam.properties.get("nest.away.notify.enabled")));
    }

    /**
     * Returns the live ToggleButton so its enabled and checked states can be polled.
     */
    private static ToggleButton switchOf(MainActivity activity, int titleRes) {
        return (ToggleButton) rowView(activity, settingsList(activity), titleRes).findViewById(R.id.btn_switch);
    }

    @Test
    public void aFailedSaveTurnsTheSwitchBack() {
        StubServer.Account account = Stand.login(api.server, "undo@settings.test");
        account.nestToken = "token";
        StubServer.Cam cam = api.server.addCamera("undo@settings.test", "undo-cam", "Loft");
        MainActivity activity = openSettings(cam);
        await(() -> row(settingsList(activity), activity.getString(R.string.wwn)) >= 0);
        // The camera leaves the account, so each save fails.
        cam.owner = "someone@settings.test";
        toggle(activity, R.string.alerts);
        // Enabled again means the failed save has finished, and the switch must be back to
        // checked, its state before the click.
        await(() -> switchOf(activity, R.string.alerts).isEnabled());
        assertTrue(switchOf(activity, R.string.alerts).isChecked());

        tapRow(activity, R.string.wwn);
        // title is a fresh variable on each pass, so the lambda can capture it. Both WWN switches
        // must end unchecked after their failed saves.
        for (int title : new int[]{R.string.camera, R.string.alerts}) {
            toggle(activity, title);
            await(() -> switchOf(activity, title).isEnabled());
            assertFalse(switchOf(activity, title).isChecked());
        }
    }
}
