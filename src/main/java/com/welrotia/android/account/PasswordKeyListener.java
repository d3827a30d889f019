package com.welrotia.android.account;

import android.view.KeyEvent;
import android.view.View;

final class PasswordKeyListener
        implements View.OnKeyListener {
    final AccountFormFragment fragment;

    PasswordKeyListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key's press submits, not its release. Returning false leaves the key for
        // the field to handle as well.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
            fragment.submit();
        return false;
    }
}
