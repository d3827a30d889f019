/*
 * Schedule period that Android can pass between components as a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order (start, finish, schedule_id, id,
 * days), or values land in the wrong fields.
 */
package com.welrotia.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraSchedulePeriod implements Parcelable {
    public String start;
    public String finish;
    public long schedule_id;
    public long id;
    public int[] days;

    public CameraSchedulePeriod() {
    }

    public CameraSchedulePeriod(String start, String finish, long schedule_id,
            long id, int[] days) {
        this.start = start;
        this.finish = finish;
        this.schedule_id = schedule_id;
        this.id = id;
        // Keeps the caller's array itself, so later changes to that array show up in this period.
        this.days = days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(start);
        out.writeString(finish);
        out.writeLong(schedule_id);
        out.writeLong(id);
        out.writeIntArray(days);
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding periods; newArray lets
     * it unparcel arrays of them.
     */
    public static final Parcelable.Creator<CameraSchedulePeriod> CREATOR
            = new Parcelable.Creator<CameraSchedulePeriod>() {
        @Override
        public CameraSchedulePeriod createFromParcel(Parcel in) {
            return new CameraSchedulePeriod(in);
        }

        @Override
        public CameraSchedulePeriod[] newArray(int size) {
            return new CameraSchedulePeriod[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    CameraSchedulePeriod(Parcel in) {
        start = in.readString();
        finish = in.readString();
        schedule_id = in.readLong();
        id = in.readLong();
        days = in.createIntArray();
    }
}
