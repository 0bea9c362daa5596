/*
 * Implements the name, id and choosed state of StaffImplements as plain fields, and writes the
 * base half of every subclass's parcel.
 */
package com.gardevik.scheduling.entity.staff.staffItems;

import android.os.Parcel;

/**
 * The fields every staff list row has. Subclasses write these first through writeToParcel and
 * read them back through the Parcel constructor.
 */
public abstract class StaffItem implements StaffImplements {

    private String name;
    private long objectId;
    private boolean choosed;

    public StaffItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, long, then one byte. A change on
     * one side without the other misreads every later field, including those of subclasses.
     */
    protected StaffItem(Parcel in) {
        name = in.readString();
        objectId = in.readLong();
        // Booleans travel as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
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
        // No file descriptors are written, so there is nothing special to flag.
        return 0;
    }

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
