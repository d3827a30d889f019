/*
 * Holds the string and drawable resource ids for one troubleshoot row; iconRes 0 marks the
 * contact-support row.
 */
package com.welrotia.android.connectivity;

final class TroubleshootItem {
    final ConnectivityTroubleshootFragment fragment;

    public int learnMoreRes;

    public int titleRes;

    public int iconRes;

    TroubleshootItem(ConnectivityTroubleshootFragment f) {
        fragment = f;
    }
}
