/*
 * Hides the form's error message whenever the email field is clicked, so an earlier error
 * disappears.
 */
package com.welrotia.android.account;

import android.view.View;

final class EmailClickListener
        implements View.OnClickListener {
    final AccountFormFragment fragment;

    EmailClickListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.errorMessage.setVisibility(View.GONE);
    }
}
