/*
 * Runs one form for both login and sign-up. The mode field chooses which labels, links and buttons
 * are shown, and submit uses it to pick validation and the API call. LoginCallback and
 * SignUpCallback receive each API result and call back into setMode, showError, startMigration or
 * finishWithResult. Requests still pending are cancelled when the fragment stops. A cancelled
 * migration activity closes the host with RESULT_OK.
 */
package com.welrotia.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.R;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.TrackedActivity;
import com.welrotia.android.api.analytics.TrackedFragment;
import com.welrotia.android.api.imagecache.DeviceInfoParams;

public final class AccountFormFragment extends TrackedFragment {
    /**
     * 0 is login, 1 is sign-up and 2 is waiting for a request. Only setMode writes it.
     */
    private int mode;
    private EditText emailInput;
    private EditText passwordInput;
    private Button actionButton;
    private TextView forgotPasswordLabel;
    private TextView termsLabel;
    /**
     * Package-visible so the field listeners in this package can hide it again.
     */
    TextView errorMessage;
    /**
     * LoginCallback uses this as its log tag.
     */
    static String TAG = "AccountCreationFragment";

    /**
     * true selects login mode (0) and false selects sign-up (1). onCreateView reads the flag back
     * from the arguments.
     */
    public static AccountFormFragment newInstance(boolean login) {
        AccountFormFragment fragment = new AccountFormFragment();
        Bundle args = new Bundle();
        args.putBoolean("login", login);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_creation, container, false);
        emailInput = (EditText) root.findViewById(R.id.input_email);
        passwordInput = (EditText) root.findViewById(R.id.input_password);
        actionButton = (Button) root.findViewById(R.id.btn_action);
        // Clicks, the password field's Enter key and these listeners all go through submit or hide
        // the error message.
        actionButton.setOnClickListener(new SubmitClickListener(this));
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        forgotPasswordLabel = (TextView) root.findViewById(R.id.label_forgot_password);
        forgotPasswordLabel.setOnClickListener(new ForgotPasswordClickListener(this));
        errorMessage = (TextView) root.findViewById(R.id.error_message);
        termsLabel = (TextView) root.findViewById(R.id.label_terms_of_services);
        // This must come after termsLabel is found, because setupTermsLinks writes the spans into
        // it.
        setupTermsLinks();
        emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
        emailInput.setOnClickListener(new EmailClickListener(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordInput.setOnKeyListener(new PasswordKeyListener(this));
        // This runs after every view is found, because setMode touches them. getArguments() is
        // only set when the fragment comes from newInstance.
        setMode(getArguments().getBoolean("login") ? 0 : 1);
        showKeyboard();
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same fragment object was passed as the first argument when each request started.
        WelrotiaApi.cancelRequests(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. A cancelled result finishes the host with RESULT_OK.
        // Any other result leaves the form open in login mode, which startMigration set.
        if (resultCode == Activity.RESULT_CANCELED) finishWithResult();
    }

    /**
     * Mode 2 keeps the title and field visibility of the previous mode and only disables input and
     * shows progress. Any value other than 0, 1 or 2 is stored but changes nothing on screen.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        View[] views = {emailInput, passwordInput, actionButton};
        switch (mode) {
            case 0:
                setTitleForMode(true);
                emailInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.welcome_log_in);
                forgotPasswordLabel.setVisibility(View.VISIBLE);
                termsLabel.setVisibility(View.GONE);
                setViewsEnabled(views, true);
                setLoading(false);
                break;
            case 1:
                setTitleForMode(false);
                emailInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.welcome_sign_up);
                forgotPasswordLabel.setVisibility(View.GONE);
                termsLabel.setVisibility(View.VISIBLE);
                setViewsEnabled(views, true);
                // Only sign-up moves focus to the email field.
                emailInput.requestFocus();
                setLoading(false);
                break;
            case 2:
                setViewsEnabled(views, false);
                setLoading(true);
                break;
        }

    }

    private static void setViewsEnabled(View[] views, boolean enabled) {
        for (View v : views) {
            v.setEnabled(enabled);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard does
        // before sign-up.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from getView(), so this needs the view to exist.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Unlike attemptSignUp, this does not switch to mode 2 itself. submit does that before
     * calling.
     */
    private void attemptLogin(String email, String password) {
        AppPreferences sessionManager = AppPreferences.getInstance();
        WelrotiaApi.login(this, email, password, DeviceInfoParams.forContext(getActivity()), new LoginCallback(this, sessionManager, email, password));
    }

    private void attemptSignUp(final String email, final String password) {
        setMode(2);
        // The password is passed before the email here, matching createUser's parameter order.
        WelrotiaApi.createUser(this, password, email, DeviceInfoParams.forContext(getActivity()), new SignUpCallback(this, email, password));
    }

    /**
     * The email and password listeners hide this message again on focus change or click.
     */
    void showError(String error) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(error);
        showKeyboard();
    }

    private void setTitleForMode(boolean isSignIn) {
        getActivity().setTitle(isSignIn ? R.string.welcome_log_in : R.string.welcome_sign_up);
    }

    private void setupTermsLinks() {
        String tosPart1 = getString(R.string.tos_part_1);
        String tosPart2 = getString(R.string.tos_part_2);
        String tosPart3 = getString(R.string.tos_part_3);
        String tosPart4 = getString(R.string.tos_part_4);
        String tosMessage = tosPart1 + tosPart2 + tosPart3 + tosPart4;
        SpannableString spannableText = new SpannableString(tosMessage);
        TosLinkSpan tosLinkSpan = new TosLinkSpan(this);
        PrivacyLinkSpan privacyLinkSpan = new PrivacyLinkSpan(this);
        // The terms span covers part 2 and the privacy span covers part 4. For part lengths 10, 5,
        // 4 and 7, they cover [10,15) and [19,26).
        spannableText.setSpan(tosLinkSpan, tosPart1.length(), tosPart1.length() + tosPart2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(privacyLinkSpan, tosPart1.length() + tosPart2.length() + tosPart3.length(), spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLabel.setText(spannableText);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        termsLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setLoading(boolean enable) {
        // Skipped when getActivity() returns null; otherwise the value must be a TrackedActivity.
        if (getActivity() != null) ((TrackedActivity) getActivity()).showProgress(enable);
    }

    /**
     * Sign-up checks the email pattern, then a non-empty password, and shows the first failure.
     * Any other mode starts a login only when both fields are non-empty, and otherwise does
     * nothing without showing an error.
     */
    final void submit() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (mode == 1) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                showError(getString(R.string.not_valid_email));
            else if (password.length() == 0)
                showError(getString(R.string.password_error));
            else {
                hideKeyboard();
                attemptSignUp(email, password);
            }
        } else if (email.length() > 0 && password.length() > 0) {
            setMode(2);
            attemptLogin(email, password);
        }
    }

    /**
     * The account and migration screens both end through this. It needs the fragment to still be
     * attached.
     */
    final void finishWithResult() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    final void startMigration() {
        // Switching to login mode re-enables the form and clears the progress before the migration
        // screen opens. The result then arrives in onActivityResult.
        setMode(0);
        Intent intent = new Intent(getActivity(), AccountMigrationActivity.class);
        startActivityForResult(intent, 1);
    }
}
