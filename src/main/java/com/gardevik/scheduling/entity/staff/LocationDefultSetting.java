/*
 * Holds a location's default settings as read from JSON: a weekday, hours, a rest time, a default
 * score and two flags. Only some fields have setters. start, end and defaultScheduling can be read
 * but not changed through this class.
 */
package com.gardevik.scheduling.entity.staff;

public class LocationDefultSetting {

    /**
     * weekday : 1
     * start : 9
     * end : 23
     * workingHour : 1
     * restTime : 14
     * defaultScheduling : false
     * defaultScore : 3
     * coercePhoto : false
     */

    private int weekday;
    private int workingHour;
    private int restTime;
    private int defaultScore;
    /**
     * start and end are held as strings, although the sample gives them as bare numbers.
     */
    private String start;
    private String end;
    private boolean defaultScheduling;
    private boolean coercePhoto;

    /**
     * False when the input leaves it out, because the field is a primitive boolean.
     */
    public boolean isDefaultScheduling() {
        return defaultScheduling;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getWorkingHour() {
        return workingHour;
    }

    public void setWorkingHour(int workingHour) {
        this.workingHour = workingHour;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public int getDefaultScore() {
        return defaultScore;
    }

    public void setDefaultScore(int defaultScore) {
        this.defaultScore = defaultScore;
    }

    public boolean isCoercePhoto() {
        return coercePhoto;
    }

    public void setCoercePhoto(boolean coercePhoto) {
        this.coercePhoto = coercePhoto;
    }


}
