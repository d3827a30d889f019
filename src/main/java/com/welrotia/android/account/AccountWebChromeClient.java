package com.welrotia.android.account;

import android.webkit.WebChromeClient;

/**
 * {@link WebChromeClient} subclass of {@link MigrationWebFragment}.
 */
final class AccountWebChromeClient extends WebChromeClient {

    // Instance variables
    final MigrationWebFragment owner;

    /**
     * Only keeps its fragment; no WebChromeClient callbacks are overridden.
     */
    AccountWebChromeClient(MigrationWebFragment f) {
        owner = f;
    }

}
