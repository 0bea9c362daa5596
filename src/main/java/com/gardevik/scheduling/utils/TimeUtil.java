package com.gardevik.scheduling.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date texts of the app. Every pattern is read and written in the device's default time zone.
 * Server dates are "yyyy-MM-dd" and server date-times "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    /**
     * Millis of text read with pattern, or 0 when the text does not fit it.
     */
    private static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * Today at the "H[:m[:s]]" clock text, e.g. "9" or "09:30:00".
     */
    private static long todayAt(String clock) {
        String[] parts = clock.trim().split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        calendar.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        calendar.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The server date of time. Type 0 is used for request values and type 1 for dates shown or
     * compared with server dates; both are "yyyy-MM-dd", as the callers send and match either one
     * against the server's dates.
     */
    public static String getYmd(long time, int type) {
        return format("yyyy-MM-dd", time);
    }

    public static String getTimeNoHour(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getAllTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getY(long time) {
        return format("yyyy", time);
    }

    public static String getYm(long time) {
        return format("yyyy-MM", time);
    }

    public static String getYmWithDot(long time) {
        return format("yyyy.MM", time);
    }

    public static String getYmdWithDot(long time) {
        return format("yyyy.MM.dd", time);
    }

    public static String getYmdCh(long time) {
        return format("yyyy年MM月dd日", time);
    }

    public static String getHmTime(long time) {
        return format("HH:mm", time);
    }

    /**
     * "HH:mm-HH:mm" of a start and an end.
     */
    public static String getTimePeroid(long start, long end) {
        return getHmTime(start) + "-" + getHmTime(end);
    }

    /**
     * The weekday after "星期": 一 … 六, and 日 for Sunday.
     */
    public static String getDayOfWeed(long time) {
        return WEEK[calendar(time).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * e.g. "2019年03月05日 星期二". SchedulingContentFragment reads the date back from the part
     * before the space.
     */
    public static String getCurrentTimeWithWeek(long time) {
        return getYmdCh(time) + " 星期" + getDayOfWeed(time);
    }

    /**
     * Millis of a "yyyy-MM-dd" server date at 00:00, or 0 when it is not one.
     */
    public static long getLongTime(String date) {
        return parse("yyyy-MM-dd", date);
    }

    /**
     * Millis of "yyyy-MM-dd HH:mm:ss"; a text without seconds is read as "yyyy-MM-dd HH:mm".
     */
    public static long getYmdHmsTime(String dateTime) {
        long time = parse("yyyy-MM-dd HH:mm:ss", dateTime);
        return time != 0 ? time : parse("yyyy-MM-dd HH:mm", dateTime);
    }

    /**
     * Today at a "HH:mm:ss" clock text, so it compares with times picked for today.
     */
    public static long getLongTimeByHms(String clock) {
        return todayAt(clock);
    }

    /**
     * Today at a shown "HH:mm" text, for the shift times sent to the server.
     */
    public static long getTimeHm(String clock) {
        return todayAt(clock);
    }

    /**
     * Grid label of a server date: 周一 … 周日.
     */
    public static String getWeekStringByDatestr(String date) {
        return "周" + getDayOfWeed(getLongTime(date));
    }

    /**
     * Day of month of a server date, without a leading zero.
     */
    public static String getDayByDatestr(String date) {
        return String.valueOf(calendar(getLongTime(date)).get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Opening bound of a shift's punches: 00:00 of the day the shift starts.
     */
    public static long getSchedlingStartTime(long workStart) {
        Calendar calendar = calendar(workStart);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Closing bound of a shift's punches: 00:00 of the day after the shift ends.
     */
    public static long getSchedlingEndTime(long workEnd) {
        Calendar calendar = calendar(getSchedlingStartTime(workEnd));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * A duration in hours with two decimals, e.g. 27000000 gives "7.50小时".
     */
    public static String getHourTime(long millis) {
        return CommonUtil.saveTwoFloat(millis / 3600000f) + "小时";
    }

    /**
     * A duration as hours and minutes, e.g. "8小时30分钟"; whole hours drop the minutes.
     */
    public static String getformatTime(long millis) {
        long minutes = millis / 60000;
        return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
    }

    /**
     * A duration as days, hours and minutes, e.g. "1天2小时30分钟"; zero parts are left out and
     * under a minute gives "0分钟".
     */
    public static String getformatTimeWithDay(long millis) {
        long minutes = millis / 60000;
        StringBuilder sb = new StringBuilder();
        if (minutes / 1440 > 0) {
            sb.append(minutes / 1440).append("天");
        }
        if (minutes % 1440 / 60 > 0) {
            sb.append(minutes % 1440 / 60).append("小时");
        }
        if (minutes % 60 > 0 || sb.length() == 0) {
            sb.append(minutes % 60).append("分钟");
        }
        return sb.toString();
    }
}
