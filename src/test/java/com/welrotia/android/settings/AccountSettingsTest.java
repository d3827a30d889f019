/*
 * Robolectric tests that log an account into StubServer through the ApiStandIn rule, start
 * MainActivity, open account settings from the drawer and drive its rows with the Stand helpers.
 * Each test checks results in three places: the intents the activity started (read from its
 * shadow), the values AppPreferences stored, and the state of the StubServer account, such as push
 * targets or the Nest token. Anything that waits on a server answer is polled with await. Plain UI
 * transitions are flushed with settle before the next lookup.
 */
package com.welrotia.android.settings;

import static com.welrotia.android.api.ApiStandIn.await;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.SettingsFragment;
import com.welrotia.android.api.client.ApiClient;
import com.welrotia.android.setting.AccountInfoFragment;
import com.welrotia.android.setting.ContactSupportFragment;
import com.welrotia.android.setting.SettingRow;
import com.welrotia.android.tour.WelcomeActivity;
import com.welrotia.stubs.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account settings screen, opened from the drawer: its rows, switches, HD option, log out and
 * the Nest disconnect row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AccountSettingsTest {
    /**
     * Every test logs in on this rule's server, api.server, before it starts the app.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();


    /**
     * Fails early if the top fragment is not SettingsFragment, so later row lookups run against
     * the right list.
     */
    private static MainActivity openSettings() {
        MainActivity activity = Stand.startApp();
        Stand.openDrawerItem(activity, R.string.account_settings);
        assertTrue(current(activity) instanceof SettingsFragment);
        return activity;
    }

    @Test
    public void rowsOpenAccountInfoStoreSupportAndAbout() {
        Stand.login(api.server, "info@settings.test");
        MainActivity activity = openSettings();

        tapRow(activity, R.string.title_account_info);
        AccountInfoFragment info = (AccountInfoFragment) current(activity);
        TextView email = (TextView) info.getView().findViewById(R.id.email);
        // The email arrives after a server round trip, so it is polled rather than read once.
        // contentEquals compares the CharSequence from getText without building a String.
        await(() -> "info@settings.test".contentEquals(email.getText()));
        // Back pops the info fragment, and settle lets that finish so the next tapRow finds the
        // settings list again.
        activity.onBackPressed();
        settle();

        tapRow(activity, R.string.welrotia_store);
        // The store row leaves the app, so its only trace is the next started intent, checked by
        // action and host.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("www.shop.example", store.getData().getHost());

        tapRow(activity, R.string.contact_support);
        ContactSupportFragment support = (ContactSupportFragment) current(activity);
        support.getView().findViewById(R.id.btn_email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.support_email_address), mail.getData().getSchemeSpecificPart());
        // The mail body must carry the logged-in account's email.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("info@settings.test"));
        activity.onBackPressed();
        settle();

        tapRow(activity, R.string.about);
        // About opens a dialog rather than a fragment, so only the latest dialog is checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchesAndHdOptionAreStored() {
        StubServer.Account account = Stand.login(api.server, "switch@settings.test");
        MainActivity activity = openSettings();
        ListView list = settingsList(activity);
        // The app registered for push on start.
        await(() -> account.pushTargets.size() == 1);

        // Turning push off is stored in preferences at once, so it is asserted directly. Removing
        // the server push target happens later, so that is awaited. The second click must bring
        // back exactly one target.
        rowView(activity, list, R.string.title_push_notification).findViewById(R.id.btn_switch).performClick();
        assertFalse(AppPreferences.isPushNotificationEnabled());
        await(() -> account.pushTargets.isEmpty());
        rowView(activity, list, R.string.title_push_notification).findViewById(R.id.btn_switch).performClick();
        await(() -> account.pushTargets.size() == 1);

        // One click must leave UDP enabled, so the switch has to start off.
        rowView(activity, list, R.string.udp).findViewById(R.id.btn_switch).performClick();
        assertTrue(AppPreferences.isUdpEnabled());

        tapRow(activity, R.string.play_hd);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 must store ALWAYS. The choice counts only after the positive button, and settle
        // lets the list refresh before the row is read.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("ALWAYS", AppPreferences.getHdPlayOption());
        // Reads the row model from the adapter rather than its view, so the check does not depend
        // on the row being on screen.
        SettingRow hd = (SettingRow) list.getAdapter().getItem(row(list, activity.getString(R.string.play_hd)));
        assertEquals(activity.getString(R.string.play_hd_always), hd.summary);
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToWelcome() {
        Stand.login(api.server, "bye@settings.test");
        MainActivity activity = openSettings();

        // Log out asks first. Confirming finishes the activity, but not at once, hence the await.
        tapRow(activity, R.string.log_out);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);

        // The welcome screen must be the next activity started, and both the logged-in flag and
        // the client's cookies must be cleared.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.isLoggedIn());
        assertTrue(ApiClient.getInstance().getCookies().isEmpty());
    }

    @Test
    public void disconnectFromNestRemovesTheRowOnTheServersAnswer() {
        StubServer.Account account = Stand.login(api.server, "nest@settings.test");
        // A Nest token set before start makes the account count as connected, so the disconnect
        // row appears and the drawer hides the connect item.
        account.nestToken = "token";
        MainActivity activity = openSettings();
        ListView list = settingsList(activity);
        String disconnect = activity.getString(R.string.wwn_disconnect);
        // The disconnect row is added only after the user loads, so its presence is awaited before
        // its position is checked.
        await(() -> row(list, disconnect) >= 0);
        // It sits before Log out, the last row.
        assertEquals(list.getAdapter().getCount() - 2, row(list, disconnect));
        assertFalse(Stand.hasDrawerItem(activity, R.string.wwn));

        tapRow(activity, R.string.wwn_disconnect);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes away only once the server answers, and the server leaves the token empty.
        await(() -> row(list, disconnect) < 0);
        assertEquals("", account.nestToken);
        // The host reloads the user, so the drawer offers to connect again.
        await(() -> Stand.hasDrawerItem(activity, R.string.wwn));
    }
}
