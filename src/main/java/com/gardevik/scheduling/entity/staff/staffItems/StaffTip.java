package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;

/**
 * A section header row ("人员", "已邀请人员"...). The tip doubles as the row's name.
 */
public class StaffTip implements StaffImplements {

    private String tip;
    private long objectId;
    private boolean choosed;

    public StaffTip(String tip) {
        this.tip = tip;
    }

    protected StaffTip(Parcel in) {
        tip = in.readString();
        objectId = in.readLong();
        choosed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tip);
        dest.writeLong(objectId);
        dest.writeByte((byte) (choosed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StaffTip> CREATOR = new Creator<StaffTip>() {
        @Override
        public StaffTip createFromParcel(Parcel in) {
            return new StaffTip(in);
        }

        @Override
        public StaffTip[] newArray(int size) {
            return new StaffTip[size];
        }
    };

    public String getTip() {
        return tip;
    }

    @Override
    public String getName() {
        return tip;
    }

    @Override
    public void setName(String name) {
        this.tip = name;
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
