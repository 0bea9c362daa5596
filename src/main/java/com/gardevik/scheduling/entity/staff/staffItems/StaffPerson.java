package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;

/**
 * A staff member; locationId and groupId tie it to its StaffLocation and StaffGroup.
 */
public class StaffPerson implements StaffImplements {

    private String name;
    private long objectId;
    private boolean choosed;
    private String imgHead;
    private long locationId;
    private long groupId;

    public StaffPerson() {
    }

    protected StaffPerson(Parcel in) {
        name = in.readString();
        objectId = in.readLong();
        choosed = in.readByte() != 0;
        imgHead = in.readString();
        locationId = in.readLong();
        groupId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(objectId);
        dest.writeByte((byte) (choosed ? 1 : 0));
        dest.writeString(imgHead);
        dest.writeLong(locationId);
        dest.writeLong(groupId);
    }

    @Override
    public int describeContents() {
        return 0;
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

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    @Override
    public boolean isChoosed() {
        return choosed;
    }

    @Override
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getImgHead() {
        return imgHead;
    }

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
