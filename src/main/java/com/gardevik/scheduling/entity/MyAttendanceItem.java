/*
 * Holds one shift's attendance figures for a period and copies them through a Parcel. The Parcel
 * constructor and writeToParcel list all twelve fields in the same order. Each count is a plain
 * int, with no check that the parts add up to attendance. Only objectId and type have setters, so
 * every other field keeps the value it arrived with.
 */
package com.gardevik.scheduling.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Attendance counts of one shift (objectId) for a period, with the shift's name and times.
 * type is sent back unchanged when the detail list is requested.
 */
public class MyAttendanceItem implements Parcelable {

    private long objectId;
    private String name;
    private String type;
    private long startTime;
    private long endTime;
    private int attendance;
    private int normal;
    private int late;
    private int early;
    private int forget;
    private int absenteeism;
    private int outside;

    public MyAttendanceItem() {
    }

    /**
     * The order is objectId, name, type, startTime, endTime, then the seven counts from attendance
     * to outside. writeToParcel must use the same order, or values land in the wrong fields;
     * reading a long where an int was written also shifts every later value.
     */
    protected MyAttendanceItem(Parcel in) {
        objectId = in.readLong();
        name = in.readString();
        type = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        attendance = in.readInt();
        normal = in.readInt();
        late = in.readInt();
        early = in.readInt();
        forget = in.readInt();
        absenteeism = in.readInt();
        outside = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(objectId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(attendance);
        dest.writeInt(normal);
        dest.writeInt(late);
        dest.writeInt(early);
        dest.writeInt(forget);
        dest.writeInt(absenteeism);
        dest.writeInt(outside);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyAttendanceItem> CREATOR = new Creator<MyAttendanceItem>() {
        @Override
        public MyAttendanceItem createFromParcel(Parcel source) {
            return new MyAttendanceItem(source);
        }

        @Override
        public MyAttendanceItem[] newArray(int size) {
            return new MyAttendanceItem[size];
        }
    };

    public long getObjectId() {
        return objectId;
    }

    /**
     * objectId and type are the only writable fields; a change made after the object has been
     * parcelled does not reach the copy on the other side.
     */
    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getAttendance() {
        return attendance;
    }

    public int getNormal() {
        return normal;
    }

    public int getLate() {
        return late;
    }

    public int getEarly() {
        return early;
    }

    public int getForget() {
        return forget;
    }

    public int getAbsenteeism() {
        return absenteeism;
    }

    public int getOutside() {
        return outside;
    }
}
