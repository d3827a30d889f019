package com.welrotia.android.btle;

import com.welrotia.android.api.btle.WifiNetwork;

import java.util.Comparator;

/**
 * Comparator for Wifi Signal Strength.
 */
final class WifiSignalComparator implements Comparator {
    final WifiSelectFragment fragment;

    WifiSignalComparator(WifiSelectFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return signalStrengthDiff((String) lhs, (String) rhs);
    }

    private int signalStrengthDiff(String s1, String s2) {
        WifiNetwork n1 = fragment.networksBySsid.get(s1);
        WifiNetwork n2 = fragment.networksBySsid.get(s2);
        // The higher signal level sorts first: -50 against -70 gives -20, so -50 goes ahead. An
        // SSID missing from networksBySsid compares equal to anything.
        return (n1 == null || n2 == null) ? 0 : n2.signalLevel - n1.signalLevel;
    }
}
