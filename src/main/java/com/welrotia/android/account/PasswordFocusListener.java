/*
 * Hides the form's error message on every focus change of the password field, whether focus is
 * gained or lost.
 */
package com.welrotia.android.account;

import android.view.View;

final class PasswordFocusListener
        implements View.OnFocusChangeListener {
    final AccountFormFragment fragment;

    PasswordFocusListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        fragment.errorMessage.setVisibility(View.GONE);
    }
}
