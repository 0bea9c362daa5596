/*
 * Represents one pickable location that can travel between screens as a Parcelable. writeToParcel
 * and the Parcel constructor move name, objectId and defult in that order, and the constructor
 * must read them in exactly that order. The default flag goes as a byte, 1 or 0, and any nonzero
 * byte reads back as true. Only defult has a setter, so moving the default mark means updating the
 * flag on existing entries.
 */
package com.gardevik.scheduling.entity.mine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location the user can pick; defult marks the user's default location.
 */
public class PlaceChooseEntity implements Parcelable {

    private String name;
    private long objectId;
    private boolean defult;

    /**
     * A new instance has a null name, objectId 0 and defult false.
     */
    public PlaceChooseEntity() {
    }

    protected PlaceChooseEntity(Parcel in) {
        name = in.readString();
        objectId = in.readLong();
        defult = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(objectId);
        dest.writeByte((byte) (defult ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaceChooseEntity> CREATOR = new Creator<PlaceChooseEntity>() {
        @Override
        public PlaceChooseEntity createFromParcel(Parcel in) {
            return new PlaceChooseEntity(in);
        }

        @Override
        public PlaceChooseEntity[] newArray(int size) {
            return new PlaceChooseEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public long getObjectId() {
        return objectId;
    }

    public boolean isDefult() {
        return defult;
    }

    public void setDefult(boolean defult) {
        this.defult = defult;
    }

    /**
     * The branch popup lists these through an ArrayAdapter, which shows toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
