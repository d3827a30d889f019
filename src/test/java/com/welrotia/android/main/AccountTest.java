package com.welrotia.android.main;

import static com.welrotia.android.main.AppDriver.idleUntil;
import static com.welrotia.android.main.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.account.AccountCreationActivity;
import com.welrotia.android.account.AccountMigrationActivity;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.ServerConfig;
import com.welrotia.android.tour.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Log in (with the migration offer) and sign up from the welcome screen through the account form,
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();

    private WelcomeActivity welcome;
    /**
     * Kept so the welcome screen can receive its result for the same intent it started.
     */
    private ShadowActivity.IntentForResult form;

    /** Taps the welcome screen's button and opens the account form it asks for. */
    private AccountCreationActivity open(int button) {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(button).performClick();
        form = shadowOf(welcome).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AccountCreationActivity.class, form.intent).setup().get();
    }

    private static void submit(Activity account, String email, String password) {
        ((EditText) account.findViewById(R.id.input_email)).setText(email);
        ((EditText) account.findViewById(R.id.input_password)).setText(password);
        account.findViewById(R.id.btn_action).performClick();
    }

    @Test
    public void logInShowsServerErrorsAndReachesTheMainScreen() {
        standIn.server.addAccount("ann@welrotia.test", "secret");
        AccountCreationActivity account = open(R.id.btn_login);

        submit(account, "ann@welrotia.test", "");
        // The email field stays enabled, which shows no request was started for the empty
        // password.
        assertTrue("an empty field must not submit", account.findViewById(R.id.input_email).isEnabled());

        submit(account, "ann@welrotia.test", "wrong");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The email or password you entered is incorrect.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed login stores no email.
        assertEquals("", AppPreferences.getEmail());

        submit(account, "ann@welrotia.test", "secret");
        // The form finishes only after a successful login and only then sets its result.
        idleUntil(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertEquals("ann@welrotia.test", AppPreferences.getEmail());
        assertEquals("secret", AppPreferences.getPassword());
        // Handing RESULT_OK back to the welcome screen makes it start MainActivity.
        shadowOf(welcome).receiveResult(form.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void migrationOfferedAtLogInCanBeSkipped() {
        // The account's allowMigration flag makes a successful login start the migration screen
        // before the form finishes.
        standIn.server.addAccount("ann@welrotia.test", "secret").allowMigration = true;
        AccountCreationActivity account = open(R.id.btn_login);
        submit(account, "ann@welrotia.test", "secret");
        idleUntil(() -> shadowOf(account).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult migration = shadowOf(account).getNextStartedActivityForResult();
        AccountMigrationActivity web = Robolectric.buildActivity(AccountMigrationActivity.class, migration.intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        String base = ServerConfig.getInstance().getBaseUrl();
        assertEquals(base + "/app/migrate?is_mobile=true", shadowOf(view).getLastLoadedUrl());

        // Calls the WebView client as if the page had navigated to the skip address, which ends
        // the migration screen with RESULT_CANCELED.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, base + "/app/migrate/skip");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        assertFalse(AppPreferences.isMigrationAllowed());
        // Even a canceled migration finishes the form with RESULT_OK, since the login itself
        // already succeeded.
        shadowOf(account).receiveResult(migration.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertTrue(account.isFinishing());
    }

    @Test
    public void signUpChecksTheEmailThenCreatesTheAccount() {
        AccountCreationActivity account = open(R.id.btn_sign_up);

        submit(account, "ann.welrotia.test", "secret");
        // An address without "@" is rejected on the form with a visible error message.
        assertEquals(View.VISIBLE, account.findViewById(R.id.error_message).getVisibility());
        assertEquals("Please enter a valid email address.", text(account, R.id.error_message));

        submit(account, "ann@welrotia.test", "secret");
        idleUntil(account::isFinishing);
        // The second submit created the account on the server and stored its email locally.
        assertNotNull(standIn.server.account("ann@welrotia.test"));
        assertEquals("ann@welrotia.test", AppPreferences.getEmail());
    }

    @Test
    public void enterInThePasswordFieldSendsTheFormOnce() {
        // The email already exists, so the sign-up request fails and the form re-enables its
        // fields.
        standIn.server.addAccount("ann@welrotia.test", "secret");
        AccountCreationActivity account = open(R.id.btn_sign_up);
        ((EditText) account.findViewById(R.id.input_email)).setText("ann@welrotia.test");
        EditText password = (EditText) account.findViewById(R.id.input_password);
        password.setText("secret");

        // Enter going down in the password field sends the form, as the action button does.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The server's answer (the email is taken) comes before the key is let go.
        idleUntil(password::isEnabled);
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue("letting go of Enter must not send the form again", password.isEnabled());
    }
}
