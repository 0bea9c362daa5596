/*
 * Adds no fields to StaffItem, so its parcel holds only name, objectId and choosed.
 */
package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;

/**
 * A group inside a location; persons point to it by groupId.
 */
public class StaffGroup extends StaffClassify {

    public StaffGroup() {
    }

    protected StaffGroup(Parcel in) {
        super(in);
    }

    /**
     * Required by Parcelable; StaffLocation reads its group list back through
     * createTypedArrayList(StaffGroup.CREATOR).
     */
    public static final Creator<StaffGroup> CREATOR = new Creator<StaffGroup>() {
        @Override
        public StaffGroup createFromParcel(Parcel in) {
            return new StaffGroup(in);
        }

        @Override
        public StaffGroup[] newArray(int size) {
            return new StaffGroup[size];
        }
    };
}
