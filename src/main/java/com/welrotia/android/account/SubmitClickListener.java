/*
 * Routes clicks on the form's action button to the fragment's submit, the same path the password
 * field's Enter key uses.
 */
package com.welrotia.android.account;

import android.view.View;

final class SubmitClickListener
        implements View.OnClickListener {
    final AccountFormFragment fragment;

    SubmitClickListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.submit();
    }
}
