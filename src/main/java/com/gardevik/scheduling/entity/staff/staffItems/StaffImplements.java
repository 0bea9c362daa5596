package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcelable;

/**
 * One row of a staff list: a tip, a location or group, or a person.
 */
public interface StaffImplements extends Parcelable {

    String getName();

    void setName(String name);

    long getObjectId();

    void setObjectId(long objectId);

    boolean isChoosed();

    void setChoosed(boolean choosed);
}
