/*
 * Carries the query for an attendance statement detail as a mutable bean: callers fill it through
 * setters, then it is copied through a Parcel. Every field has a getter and a setter, and the
 * Parcel constructor and writeToParcel move all eight fields in the same order. The receiving
 * screen gets a copy, so changes made there do not reach the sender's object.
 */
package com.gardevik.scheduling.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Query of an attendance statement detail, passed between screens in an Intent. id is the shift,
 * findType the status column tapped; date is used for a day, dateStart/dateEnd for a range.
 */
public class StatisticsParams implements Parcelable {

    private String date;
    private String dateStart;
    private String dateEnd;
    private int findType;
    private long id;
    private String type;
    private long locationId;
    private long userId;

    public StatisticsParams() {
    }

    /**
     * The order is date, dateStart, dateEnd, findType, id, type, locationId, userId, and
     * writeToParcel must match it. A null string is written and read back as null, while unset
     * numbers arrive as 0.
     */
    protected StatisticsParams(Parcel in) {
        date = in.readString();
        dateStart = in.readString();
        dateEnd = in.readString();
        findType = in.readInt();
        id = in.readLong();
        type = in.readString();
        locationId = in.readLong();
        userId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(dateStart);
        dest.writeString(dateEnd);
        dest.writeInt(findType);
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeLong(locationId);
        dest.writeLong(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object through this field, found by the name CREATOR, when it reads it
     * from an Intent's extras.
     */
    public static final Creator<StatisticsParams> CREATOR = new Creator<StatisticsParams>() {
        @Override
        public StatisticsParams createFromParcel(Parcel source) {
            return new StatisticsParams(source);
        }

        @Override
        public StatisticsParams[] newArray(int size) {
            return new StatisticsParams[size];
        }
    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public int getFindType() {
        return findType;
    }

    public void setFindType(int findType) {
        this.findType = findType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
