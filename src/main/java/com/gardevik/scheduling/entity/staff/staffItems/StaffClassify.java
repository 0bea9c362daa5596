package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;

/**
 * Base of a location or group node; the lists tell these rows apart from the others by this type.
 */
public abstract class StaffClassify extends StaffItem {

    public StaffClassify() {
    }

    protected StaffClassify(Parcel in) {
        super(in);
    }
}
