/*
 * Extends the StaffItem parcel with imgHead and the two parent ids, written after the base fields
 * and read back in the same order.
 */
package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;

/**
 * A staff member; locationId and groupId tie it to its StaffLocation and StaffGroup.
 */
public class StaffPerson extends StaffItem {

    private String imgHead;
    /**
     * A primitive long, so an unset location or group id reads 0 rather than null.
     */
    private long locationId;
    private long groupId;

    public StaffPerson() {
    }

    /**
     * The order string, long, long must match writeToParcel. Reading groupId before locationId
     * would silently swap them.
     */
    protected StaffPerson(Parcel in) {
        super(in);
        imgHead = in.readString();
        locationId = in.readLong();
        groupId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imgHead);
        dest.writeLong(locationId);
        dest.writeLong(groupId);
    }

    public static final Creator<StaffPerson> CREATOR = new Creator<StaffPerson>() {
        @Override
        public StaffPerson createFromParcel(Parcel in) {
            return new StaffPerson(in);
        }

        @Override
        public StaffPerson[] newArray(int size) {
            return new StaffPerson[size];
        }
    };

    public String getImgHead() {
        return imgHead;
    }

    /**
     * Apart from the StaffItem fields, imgHead is the only person field that can be replaced;
     * locationId and groupId have getters only.
     */
    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public long getLocationId() {
        return locationId;
    }

    public long getGroupId() {
        return groupId;
    }
}
