/*
 * Each formatter builds a fresh SimpleDateFormat for its pattern, and the day helpers shift a Date
 * by one calendar day.
 */
package com.leo.afbaselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps in the device time zone.
 */
public class TimeUtil {

    private static String format(String pattern, long time) {
        // A new instance per call means no SimpleDateFormat is shared between threads; the time
        // zone is the device default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getAllTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getAllTimeNoSecond(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getYMdTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getYMdTimeDot(long time) {
        return format("yyyy.MM.dd", time);
    }

    public static String getYMdTimeText(long time) {
        return format("yyyy年MM月dd日", time);
    }

    public static String getHmTime(long time) {
        return format("HH:mm", time);
    }

    public static String getHmsTime(long time) {
        return format("HH:mm:ss", time);
    }

    public static Date getAfterDayDate(Date date) {
        return addDays(date, 1);
    }

    public static Date getBeforBayDate(Date date) {
        return addDays(date, -1);
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH rolls over month and year ends: a month's last day plus one
        // becomes the next month's first, and the year advances after December.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
