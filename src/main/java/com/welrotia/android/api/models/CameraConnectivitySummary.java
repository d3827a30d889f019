/*
 * Maps the connectivity_summary text to one of the STATUS_ codes, then uses that code to pick an
 * animation and a description string for the bad-connection cases. getImage and getMessage both go
 * through getStatus, so a new summary value needs a constant, a branch in getStatus and a case in
 * each switch.
 */
package com.welrotia.android.api.models;

import com.welrotia.android.api.AnimationRes;
import com.welrotia.android.api.StringResources;

import java.io.Serializable;

public class CameraConnectivitySummary implements Serializable {
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_GOOD = 0;
    public static final int STATUS_BAD_SIGNAL = 1;
    public static final int STATUS_BAD_CONGESTION = 2;
    public static final int STATUS_BAD_BANDWIDTH = 3;
    private static final String GOOD = "GoodConnection";
    private static final String BAD_SIGNAL = "BadSignal";
    private static final String BAD_CONGESTION = "BadCongestion";
    private static final String BAD_BANDWIDTH = "BadBandwidth";
    public double last_updated_time;
    public String connectivity_summary;
    public int last_connection_strength;

    /**
     * Each check calls equals on the constant, so a null or unrecognised summary falls through to
     * STATUS_UNKNOWN instead of throwing.
     */
    public int getStatus() {
        if (GOOD.equals(connectivity_summary)) return  STATUS_GOOD;

        if (BAD_SIGNAL.equals(connectivity_summary)) return STATUS_BAD_SIGNAL;

        if (BAD_CONGESTION.equals(connectivity_summary)) return STATUS_BAD_CONGESTION;

        if (BAD_BANDWIDTH.equals(connectivity_summary)) return STATUS_BAD_BANDWIDTH;

        return STATUS_UNKNOWN;
    }

    /**
     * Only the three bad statuses have a case, so STATUS_GOOD and STATUS_UNKNOWN both return 0,
     * meaning no animation was chosen.
     */
    public int getImage() {
        int result = 0;
        switch(getStatus()) {
            case STATUS_BAD_SIGNAL:
                result = AnimationRes.animation_bad_signal;
                break;
            case STATUS_BAD_CONGESTION:
                result = AnimationRes.animation_bad_congestion;
                break;
            case STATUS_BAD_BANDWIDTH:
                result = AnimationRes.animation_bad_bandwidth;
        }
        return result;
    }

    /**
     * Uses the same status-to-case mapping as getImage but picks description strings, so a good or
     * unknown status also yields 0 here.
     */
    public int getMessage() {
        int result = 0;
        switch(getStatus()) {
            case STATUS_BAD_SIGNAL:
                result = StringResources.dc_bad_signal_description;
                break;
            case STATUS_BAD_CONGESTION:
                result = StringResources.dc_bad_congestion_description;
                break;
            case STATUS_BAD_BANDWIDTH:
                result = StringResources.dc_bad_bandwidth_description;
        }
        return result;
    }
}
