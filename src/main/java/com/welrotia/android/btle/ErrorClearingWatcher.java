/*
 * Hides the password dialog's error label as soon as the password text changes, so a message about
 * a short or wrong password goes away once the user edits the password.
 */
package com.welrotia.android.btle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

final class ErrorClearingWatcher implements TextWatcher {

    final WifiSelectFragment fragment;

    final TextView label;

    ErrorClearingWatcher(WifiSelectFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, deletions included. The label is shown again only by
        // PasswordSubmitListener or by a BAD_PASSWORD result.
        label.setVisibility(View.GONE);
    }

}
