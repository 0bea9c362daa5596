/*
 * Editable shift record with a name, four time bounds, a rest flag and a long id, plus a canDelete
 * flag that the sample in the class comment does not include. Public setters on every field and a
 * no-argument constructor let it be built in code as well as rebuilt from a parcel.
 */
package com.gardevik.scheduling.entity.staff;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupSchedulingEntity implements Parcelable {

    /**
     * name : A班
     * workStart : 28800000
     * workEnd : 46800000
     * restStart : 43200000
     * restEnd : 46800000
     * rest : false
     * objectId : 17
     */


    private boolean canDelete;
    private String name;
    private long workStart;
    private long workEnd;
    private long restStart;
    private long restEnd;
    private boolean rest;
    private long objectId;

    /**
     * Carries canDelete, which is set from outside. Nothing in this class derives it from the
     * other fields.
     */
    public void setCanDelete(boolean isCanDelete) {
        this.canDelete = isCanDelete;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getWorkStart() {
        return workStart;
    }

    public void setWorkStart(long workStart) {
        this.workStart = workStart;
    }

    public long getWorkEnd() {
        return workEnd;
    }

    public void setWorkEnd(long workEnd) {
        this.workEnd = workEnd;
    }

    public long getRestStart() {
        return restStart;
    }

    public void setRestStart(long restStart) {
        this.restStart = restStart;
    }

    public long getRestEnd() {
        return restEnd;
    }

    public void setRestEnd(long restEnd) {
        this.restEnd = restEnd;
    }

    public boolean isRest() {
        return rest;
    }

    public void setRest(boolean rest) {
        this.rest = rest;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, the four bounds, rest, objectId and then canDelete. The parcel constructor must
     * read back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.workStart);
        dest.writeLong(this.workEnd);
        dest.writeLong(this.restStart);
        dest.writeLong(this.restEnd);
        // Booleans go out as one byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte(this.rest ? (byte) 1 : (byte) 0);
        // objectId is written as a long here, unlike the int id in ClassGroupEntity's shift bean.
        // The two parcel layouts are therefore not interchangeable.
        dest.writeLong(this.objectId);
        // canDelete comes last, so it survives a parcel round trip; adding a field means placing
        // it at the same spot on both sides.
        dest.writeByte(this.canDelete ? (byte) 1 : (byte) 0);
    }

    /**
     * Lets code and Gson create an empty shift: numbers start at 0, flags at false and name at
     * null.
     */
    public GroupSchedulingEntity() {
    }

    protected GroupSchedulingEntity(Parcel in) {
        this.name = in.readString();
        this.workStart = in.readLong();
        this.workEnd = in.readLong();
        this.restStart = in.readLong();
        this.restEnd = in.readLong();
        this.rest = in.readByte() != 0;
        this.objectId = in.readLong();
        this.canDelete = in.readByte() != 0;
    }

    /**
     * Rebuilds shifts through the parcel constructor. The subclass declares no CREATOR of its own.
     */
    public static final Parcelable.Creator<GroupSchedulingEntity> CREATOR = new Parcelable.Creator<GroupSchedulingEntity>() {
        @Override
        public GroupSchedulingEntity createFromParcel(Parcel source) {
            return new GroupSchedulingEntity(source);
        }

        @Override
        public GroupSchedulingEntity[] newArray(int size) {
            return new GroupSchedulingEntity[size];
        }
    };
}
