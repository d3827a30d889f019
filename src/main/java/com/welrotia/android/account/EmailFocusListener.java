/*
 * Hides the form's error message on every focus change of the email field, whether focus is gained
 * or lost.
 */
package com.welrotia.android.account;

import android.view.View;

final class EmailFocusListener
        implements View.OnFocusChangeListener {
    final AccountFormFragment fragment;

    EmailFocusListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        fragment.errorMessage.setVisibility(View.GONE);
    }
}
