/*
 * Carries the filter values of a task statistics query between screens through Android's
 * Parcelable mechanism. writeToParcel and the Parcel constructor handle the same five fields in
 * the same order: date, locationId, type, month, myStatistic. CREATOR is what the platform calls
 * to rebuild an instance. Adding a field means changing both sides identically, or later values
 * are read from the wrong bytes.
 */
package com.gardevik.scheduling.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Query of the task statistics detail, passed in an Intent. month selects a month (date is its
 * first day) instead of a single day; myStatistic asks for the user's own tasks, without location.
 */
public class TaskParams implements Parcelable {

    private String date;
    private long locationId;
    private int type;
    private boolean month;
    private boolean myStatistic;

    /**
     * A new instance starts with date null, locationId and type 0, and both flags false.
     */
    public TaskParams() {
    }

    protected TaskParams(Parcel in) {
        date = in.readString();
        locationId = in.readLong();
        type = in.readInt();
        month = in.readByte() != 0;
        myStatistic = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeLong(locationId);
        dest.writeInt(type);
        // Booleans are written as one byte, 1 or 0; the constructor reads any nonzero byte back as
        // true.
        dest.writeByte((byte) (month ? 1 : 0));
        dest.writeByte((byte) (myStatistic ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskParams> CREATOR = new Creator<TaskParams>() {
        @Override
        public TaskParams createFromParcel(Parcel source) {
            return new TaskParams(source);
        }

        @Override
        public TaskParams[] newArray(int size) {
            return new TaskParams[size];
        }
    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMonth() {
        return month;
    }

    public void setMonth(boolean month) {
        this.month = month;
    }

    public boolean isMyStatistic() {
        return myStatistic;
    }

    public void setMyStatistic(boolean myStatistic) {
        this.myStatistic = myStatistic;
    }
}
