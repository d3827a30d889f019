/*
 * An event on a camera's timeline, filled by Gson, with getters that fill gaps in the raw fields.
 * A negative duration becomes 3, a missing start_time falls back to time, and zone ids take
 * priority over category ids. Equality and hashing use only id, while the natural order sorts by
 * start time, newest first.
 */
package com.welrotia.android.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cuepoint implements java.io.Serializable,
        Comparable<Cuepoint> {
    private static final long serialVersionUID = 1L;

    public static enum Type {
        MOTION("me2"),
        SOUND("ave1"),
        MOTION_SOUND("mave1"),
        NEST_PROTECT_ALLCLEAR_CO("nest.protect.allclear.co"),
        NEST_PROTECT_ALLCLEAR_SMOKE("nest.protect.allclear.smoke"),
        NEST_PROTECT_EMERGENCY_CO("nest.protect.emergency.co"),
        NEST_PROTECT_EMERGENCY_SMOKE("nest.protect.emergency.smoke"),
        UNKNOWN("");

        private String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Scans every constant for an exact match on its string; null input, or a string no
         * constant carries, yields UNKNOWN, so getType never returns null.
         */
        public static Type fromString(String value) {
            if (value != null) {
                for (Type t : Type.values()) {
                    if (t.value.equals(value)) {
                        return t;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private String type;

    @SerializedName("duration")
    private double duration;

    @SerializedName("cuepoint_category_id")
    private int cuepoint_category_id;

    @SerializedName("time")
    private double time;

    @SerializedName("start_time")
    private double start_time;

    @SerializedName("category_ids")
    private List<Integer> category_ids;

    @SerializedName("zone_ids")
    private List<Integer> zone_ids;

    /**
     * Has no SerializedName, so Gson uses the field name "category" as its JSON key.
     */
    public CuepointCategory category;

    private static final int DEFAULT_DURATION = 3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Type getType() {
        return Type.fromString(type);
    }

    /**
     * Only negative values are replaced: for example -1 gives 3.0, while 0 stays 0.
     */
    public double getDuration() {
        return (duration < 0) ? DEFAULT_DURATION : duration;
    }

    /**
     * The first zone id wins whenever the list has entries, so zone_ids [7, 9] gives 7; a null or
     * empty list returns cuepoint_category_id instead.
     */
    public int getCategoryId() {
        return (zone_ids != null && zone_ids.size() > 0)
                ? zone_ids.get(0) : cuepoint_category_id;
    }

    /**
     * Prefers zone_ids, even when it is empty, over category_ids, and returns null if both are
     * null.
     */
    public List<Integer> getZoneIds() {
        return (zone_ids != null) ? zone_ids : category_ids;
    }

    public void setZoneIds(List<Integer> zoneIds) {
        this.zone_ids = zoneIds;
    }

    public double getStartTime() {
        // start_time is only meaningful if present and positive
        return (start_time > 0) ? start_time : time;
    }

    public void setStartTime(double startTime) {
        this.start_time = startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Cuepoint cuepoint = (Cuepoint) o;

        if (id != cuepoint.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals because both depend only on id; 527 is 17 times 31, the usual seed for
        // this kind of hash.
        return 527 + id;
    }

    /**
     * Returns 1 when this cuepoint starts earlier, so sorting puts larger start times first, and
     * 200 sorts before 100. Two different cuepoints with the same start time compare as 0.
     */
    @Override
    public int compareTo(Cuepoint another) {
        // More recent cuepoints come first
        if (getStartTime() < another.getStartTime()) {
            return 1;
        } else if (getStartTime() > another.getStartTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    class ParamNotFoundException extends Exception {
        private static final long serialVersionUID = 1L;

        private ParamNotFoundException() {
        }
    }
}
