package com.gardevik.scheduling.entity;

/**
 * A day of the scheduling date strip: weekday and day labels, and the day's time in ms. today
 * marks the selected day, real_today the current date.
 */
public class TimeEntity {

    private String week;
    private String day;
    private long time;
    private boolean today;
    private boolean real_today;

    public TimeEntity(String week, String day) {
        this.week = week;
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public String getDay() {
        return day;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isReal_today() {
        return real_today;
    }

    public void setReal_today(boolean real_today) {
        this.real_today = real_today;
    }
}
