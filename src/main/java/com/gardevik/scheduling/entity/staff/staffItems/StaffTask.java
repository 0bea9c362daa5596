/*
 * A small Parcelable carrying a type string and an id, written and read in that order. It is not a
 * StaffItem, so it has no name or choosed state.
 */
package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the staff list which subset to show: type "location" or "group", and the id of that
 * location or group.
 */
public class StaffTask implements Parcelable {

    /**
     * Stored as free text; values other than "location" and "group" are not rejected here.
     */
    private String type;
    private long staffId;

    public StaffTask(String type, long staffId) {
        this.type = type;
        this.staffId = staffId;
    }

    /**
     * The public constructor and this Parcel constructor are the only ways to set the fields,
     * because neither field has a setter.
     */
    protected StaffTask(Parcel in) {
        type = in.readString();
        staffId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeLong(staffId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StaffTask> CREATOR = new Creator<StaffTask>() {
        @Override
        public StaffTask createFromParcel(Parcel in) {
            return new StaffTask(in);
        }

        @Override
        public StaffTask[] newArray(int size) {
            return new StaffTask[size];
        }
    };

    public String getType() {
        return type;
    }

    public long getStaffId() {
        return staffId;
    }
}
