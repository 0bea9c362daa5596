package com.gardevik.scheduling.entity;

import android.os.Parcel;

import com.gardevik.scheduling.entity.staff.staffItems.StaffImplements;

/**
 * Placeholder row of a staff list shown under an empty group. The list adapters pick the empty
 * layout by this class; the row is never chosen, so its fields stay at their defaults.
 */
public class StaffEmptyEntity implements StaffImplements {

    private String name;
    private long objectId;
    private boolean choosed;

    public StaffEmptyEntity() {
    }

    protected StaffEmptyEntity(Parcel in) {
        name = in.readString();
        objectId = in.readLong();
        choosed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(objectId);
        dest.writeByte((byte) (choosed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StaffEmptyEntity> CREATOR = new Creator<StaffEmptyEntity>() {
        @Override
        public StaffEmptyEntity createFromParcel(Parcel source) {
            return new StaffEmptyEntity(source);
        }

        @Override
        public StaffEmptyEntity[] newArray(int size) {
            return new StaffEmptyEntity[size];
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
}
