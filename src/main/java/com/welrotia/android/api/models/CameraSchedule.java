/*
 * Plain data for a camera's schedule: its periods, on/off flags, an override state with its reason
 * and time, and the owning camera_id.
 */
package com.welrotia.android.api.models;

import java.util.List;

public class CameraSchedule {
    public long id;
    public String key;
    public boolean override_state;
    public String override_reason;
    public List<CameraSchedulePeriod> periods;
    public boolean enabled;
    public boolean geofencing_enabled;
    public long camera_id;
    public long overridden_at;
}
