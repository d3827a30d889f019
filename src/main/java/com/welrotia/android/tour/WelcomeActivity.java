/*
 * Entry screen that shows the tour and routes its button choices to account creation, moving on to
 * the main screen when that flow reports success. At start it either shows an app modal passed in
 * the intent or requests one through AppUtils. Account creation is always started with request
 * code 1, and onActivityResult treats RESULT_OK for that code as a completed login or sign-up.
 * Pending requests for this activity are cancelled in onDestroy.
 */
package com.welrotia.android.tour;

import android.content.Intent;
import android.os.Bundle;

import com.welrotia.android.AppUtils;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.account.AccountCreationActivity;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.analytics.TrackedActivity;
import com.welrotia.android.api.models.AppModal;

public class WelcomeActivity extends TrackedActivity implements TourListener {

    private boolean loginDirectly;
    private boolean setUpNewCam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchingIntent = getIntent();
        // A modal handed over in the intent is shown directly; otherwise one is requested and
        // WelcomeModalListener shows it when it arrives.
        if (launchingIntent != null &&
            launchingIntent.getBooleanExtra("show_app_modal", false))
        {
            AppModal appModal = (AppModal) launchingIntent.getSerializableExtra("app_modal");
            AppUtils.showModal(appModal, this);
        }
        else
        {
            AppUtils.requestAppModal(this, new WelcomeModalListener(this));
        }

        loginDirectly = getIntent().getBooleanExtra("key_login_directly", false);
        setContentView(R.layout.container_activity);
        // A recreated activity gets its tour fragment back from the fragment manager, and the
        // login screen it opened is still open.
        if (savedInstanceState == null) {
            TourFragment fragment = TourFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

        // Opens the form in login mode at once, but only on first creation, for the same reason
        // the fragment is only added then.
        if (loginDirectly && savedInstanceState == null) {
            launchAccountCreation(loginDirectly);
        }
    }

    @Override
    protected void onDestroy() {
        AppUtils.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of account creation, leaves the tour showing.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            startMainActivity();
            finish();
        }
    }

    @Override
    public final void onChoice(int choice) {
        // Choice 2 opens the form for login; any other value, including 1 for sign-up, opens it
        // for account creation.
        launchAccountCreation(choice == 2);
        // The tour buttons pass 1 and 2, so from them this ends up false. It is only read in
        // startMainActivity, after the result comes back.
        setUpNewCam = choice == 3;
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Carries the choice-3 flag over to MainActivity.
        intent.putExtra("set_up_new_cam", setUpNewCam);
        startActivity(intent);
        finish();
        // The same event is sent after sign-up too, because both flows return through request code
        // 1.
        EventTracker.sendEvent("login", "manual-login-succeeded", null, null);
    }

    private void launchAccountCreation(boolean isLogin) {
        Intent accountCreation = new Intent(this, AccountCreationActivity.class);
        accountCreation.putExtra("login", isLogin);
        startActivityForResult(accountCreation, 1);
    }
}
