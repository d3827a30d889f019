/*
 * Drives the camera details screen, reached through playback and then camera settings, editing the
 * title, where and time zone through dialogs. Each change is checked both in the StubServer cam's
 * fields and in the row's summary. summary reads the SettingRow model behind a titled row in the
 * current list. dialog returns the most recent AlertDialog, so each step acts on whatever dialog
 * the last tap opened. Server updates arrive asynchronously, so those checks use await.
 */
package com.welrotia.android.settings;

import static com.welrotia.android.api.ApiStandIn.await;
import static com.welrotia.android.settings.Stand.confirm;
import static com.welrotia.android.settings.Stand.current;
import static com.welrotia.android.settings.Stand.row;
import static com.welrotia.android.settings.Stand.settingsList;
import static com.welrotia.android.settings.Stand.settle;
import static com.welrotia.android.settings.Stand.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.welrotia.android.CameraSettingsFragment;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.setting.CameraDetailsFragment;
import com.welrotia.android.setting.SettingRow;
import com.welrotia.stubs.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A camera's details (title, where, time zone), opened from its settings: each dialog updates the
 * camera on the stand-in and the row shows the new value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CameraDetailsTest {
    @Rule
    public final ApiStandIn api = new ApiStandIn();


    /**
     * Looks the row up by its title text in the current settings list, so it only works while the
     * details screen is showing.
     */
    private static String summary(MainActivity activity, int titleRes) {
        ListView list = settingsList(activity);
        return ((SettingRow) list.getAdapter().getItem(row(list, activity.getString(titleRes)))).summary;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void titleWhereAndTimeZoneChangeTheCamera() {
        Stand.login(api.server, "details@settings.test");
        // The camera is added before startApp, so the camera list loaded at start already includes
        // Nursery.
        StubServer.Cam cam = api.server.addCamera("details@settings.test", "details-cam", "Nursery");
        MainActivity activity = Stand.startApp();
        Stand.openPlayback(activity, "Nursery");
        Stand.openCameraSettings(activity);
        tapRow(activity, R.string.camera_details);
        assertTrue(current(activity) instanceof CameraDetailsFragment);

        // An empty title sends nothing.
        tapRow(activity, R.string.camera_details_title);
        ((EditText) dialog().findViewById(R.id.input)).setText("");
        // Read without await because nothing is in flight: both the row and the stored title must
        // still be Nursery.
        confirm();
        assertEquals("Nursery", summary(activity, R.string.camera_details_title));
        assertEquals("Nursery", cam.fields.get("title"));

        tapRow(activity, R.string.camera_details_title);
        EditText input = (EditText) dialog().findViewById(R.id.input);
        // The edit dialog opens prefilled with the current title.
        assertEquals("Nursery", input.getText().toString());
        input.setText("Playroom");
        confirm();
        await(() -> "Playroom".equals(cam.fields.get("title")));
        await(() -> "Playroom".equals(summary(activity, R.string.camera_details_title)));

        // The list of wheres comes from the account; the last entry is Custom.
        tapRow(activity, R.string.camera_details_where);
        // The where list fills only after a fetch from the account, so the test waits for all five
        // entries before picking one.
        await(() -> dialog().getListView() != null && dialog().getListView().getCount() == 5);
        shadowOf(dialog()).clickOnItem(3);
        confirm();
        await(() -> "Kitchen".equals(cam.fields.get("where")));
        // Checked without await once the name has landed, which relies on the name and where id
        // arriving in the same update.
        assertEquals("00000000-0000-0000-0000-000100000004", cam.fields.get("nest_where_id"));
        await(() -> "Kitchen".equals(summary(activity, R.string.camera_details_where)));

        tapRow(activity, R.string.camera_details_where);
        // Picking the last entry opens a second dialog with a text input. settle lets it appear,
        // so that dialog() returns the new one.
        shadowOf(dialog()).clickOnItem(4);
        settle();
        ((EditText) dialog().findViewById(R.id.input)).setText("Attic");
        confirm();
        await(() -> "Attic".equals(cam.fields.get("where")));
        // A custom where is sent with the literal id custom instead of one of the account's where
        // ids.
        assertEquals("custom", cam.fields.get("nest_where_id"));

        tapRow(activity, R.string.time_zone);
        // Item 6 must map to America/New_York, so the order of the time zone list decides this
        // check.
        shadowOf(dialog()).clickOnItem(6);
        confirm();
        await(() -> "America/New_York".equals(cam.fields.get("timezone")));

        // Back hands the changed camera to the camera settings screen.
        activity.onBackPressed();
        // settle completes the back transaction before the top fragment is checked.
        settle();
        assertTrue(current(activity) instanceof CameraSettingsFragment);
    }
}
