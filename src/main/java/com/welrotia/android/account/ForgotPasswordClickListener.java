/*
 * Reads ServerConfig on every tap, so the reset page always uses the current base URL.
 */
package com.welrotia.android.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrotia.android.api.ServerConfig;

/**
 * Forgot-password label of the log-in form; opens the current server's password reset page with a
 * view intent.
 */
final class ForgotPasswordClickListener
        implements View.OnClickListener {
    final AccountFormFragment fragment;

    ForgotPasswordClickListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        // "/reset_password" is appended directly, so the base URL is expected not to end with a
        // slash.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.getInstance().getBaseUrl() + "/reset_password"));
        // Fragment.startActivity throws IllegalStateException if the fragment is not attached.
        fragment.startActivity(i);
    }
}
