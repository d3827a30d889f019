/*
 * Tests of where the app starts and of the welcome screen. The tests cover where a logged-out or
 * logged-in launch lands, and the app modal that signs the user out. They also cover rebuilding
 * the welcome screen after rotation and the hidden server picker behind a long press on the logo.
 * Each test sets up ApiStandIn's server and the login state first, then builds the activity and
 * follows the intents it starts.
 */
package com.welrotia.android.main;

import static com.welrotia.android.main.AppDriver.follow;
import static com.welrotia.android.main.AppDriver.idleUntil;
import static com.welrotia.android.api.ApiStandIn.logIn;
import static com.welrotia.android.main.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.MainActivity;
import com.welrotia.android.MyCamerasFragment;
import com.welrotia.android.R;
import com.welrotia.android.account.AccountCreationActivity;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.ServerConfig;
import com.welrotia.android.tour.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher: welcome screen or main screen, the app modal and the server choice of the tour page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();

    @Test
    public void loggedOutStartShowsTheWelcomeScreen() {
        // Nothing is logged in, so MainActivity finishes during setup() and starts
        // WelcomeActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        WelcomeActivity welcome = follow(main, WelcomeActivity.class);
        assertEquals("Log in", text(welcome, R.id.btn_login));
        assertEquals("Set up a new camera", text(welcome, R.id.set_up_new_cam));
    }

    @Test
    public void loggedInStartShowsMyCamerasWithTheDrawerAndBackLeaves() {
        standIn.server.addAccount("ann@welrotia.test", "secret");
        logIn("ann@welrotia.test", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.side_menu);
        // WWN_CONNECT joins the three fixed rows once users.get_current says Nest is not connected.
        idleUntil(() -> menu.getAdapter().getCount() == 4);
        assertEquals("My cameras", main.getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("current_fragment") instanceof MyCamerasFragment);
        // Back on the top-level screen finishes the activity instead of popping a fragment.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void modalThatCannotBeDismissedSignsOutToTheWelcomeScreen() {
        standIn.server.addAccount("ann@welrotia.test", "secret");
        logIn("ann@welrotia.test", "secret");
        // An enabled modal blocks the main screen: the next assertions expect a sign-out and a
        // return to the welcome screen.
        standIn.server.appModal.put("enabled", true);
        standIn.server.appModal.put("title", "Update needed");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(main::isFinishing);
        assertFalse(AppPreferences.isLoggedIn());
        follow(main, WelcomeActivity.class);
        // The welcome screen asks the stand-in for the modal again.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update needed", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void turnedWelcomeScreenKeepsOneTourAndOneLogIn() {
        // key_login_directly makes the welcome screen start the account screen as soon as it is
        // created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("key_login_directly", true);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AccountCreationActivity.class.getName(), login.getComponent().getClassName());

        // recreate() rebuilds the activity as a rotation would, restoring its saved state.
        WelcomeActivity turned = controller.recreate().get();
        // One child means the restored fragment was not added a second time.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.container)).getChildCount());
        // The first intent was already taken from the queue above, so null means the rebuilt
        // screen started no second login.
        assertNull(shadowOf(turned).getNextStartedActivity());
    }

    @Test
    public void longPressOnTheLogoSwitchesTheServer() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.dc_logo).performLongClick();
        // Position 1 of the server list selects the setting the following assertions read back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        assertEquals("website_qa_2", ServerConfig.getInstance().getWebsiteKey());
        assertEquals(ServerConfig.getInstance().getBaseUrl(), ShadowToast.getTextOfLatestToast());
        // The choice is saved in the private preferences file under environment, so it outlasts
        // the activity.
        assertEquals("qa", welcome.getSharedPreferences("WelrotiaPreferences", 0).getString("environment", null));
    }
}
