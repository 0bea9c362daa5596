/*
 * Extends the shared StaffItem parcel by appending the group list and the two flags after the base
 * fields.
 */
package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A location with its groups. first marks the root entry of a list (every person is shown),
 * fromLocation limits that root to the persons of this location.
 */
public class StaffLocation extends StaffClassify {

    private ArrayList<StaffGroup> group;
    private boolean first;
    private boolean fromLocation;

    public StaffLocation() {
    }

    protected StaffLocation(Parcel in) {
        super(in);
        // createTypedArrayList returns null when writeTypedList was given null, so a location with
        // no group list keeps group null across the parcel.
        group = in.createTypedArrayList(StaffGroup.CREATOR);
        // The order group, first, fromLocation must match writeToParcel below, or the flags swap.
        first = in.readByte() != 0;
        fromLocation = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first, since the Parcel constructor reads them before group.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(group);
        dest.writeByte((byte) (first ? 1 : 0));
        dest.writeByte((byte) (fromLocation ? 1 : 0));
    }

    public static final Creator<StaffLocation> CREATOR = new Creator<StaffLocation>() {
        @Override
        public StaffLocation createFromParcel(Parcel in) {
            return new StaffLocation(in);
        }

        @Override
        public StaffLocation[] newArray(int size) {
            return new StaffLocation[size];
        }
    };

    public ArrayList<StaffGroup> getGroup() {
        return group;
    }

    public boolean isFirst() {
        return first;
    }

    /**
     * Unlike group, the two flags have setters, so they can be changed after loading.
     */
    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(boolean fromLocation) {
        this.fromLocation = fromLocation;
    }
}
