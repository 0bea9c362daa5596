/*
 * Runs TimeUtil in the New York zone and checks its date formatting, parsing of server strings,
 * the local day bounds around a shift, weekday names and duration texts. Times are built as local
 * wall-clock values, so each expected value follows the zone's calendar and not fixed 24-hour
 * steps.
 */
package com.gardevik.scheduling.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs in New York, where 2019-03-10 has 23 hours, so fixed 24 h steps or UTC days show up.
 */
public class TimeUtilTest {

    /**
     * Holds the default zone from before the test; it is restored afterwards so that the JVM-wide
     * change does not reach other tests.
     */
    private TimeZone saved;

    @Before
    public void useZoneWithDaylightSaving() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /**
     * The month is 1-based here and converted for Calendar; clear() zeroes the milliseconds.
     */
    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    @Test
    public void getYmdGivesTheLocalServerDateForBothTypes() {
        assertEquals("2019-03-05", TimeUtil.getYmd(at(2019, 3, 5, 0, 0, 0), 0));
        assertEquals("2019-03-05", TimeUtil.getYmd(at(2019, 3, 5, 23, 59, 59), 1));
        // One millisecond before midnight on 5 March is still 4 March, so days are cut at local
        // midnight.
        assertEquals("2019-03-04", TimeUtil.getYmd(at(2019, 3, 5, 0, 0, 0) - 1, 1));
        // The callers step days with Calendar and format the result: 28 January + 7 days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(at(2019, 1, 28, 12, 0, 0));
        // Day 35 of January rolls over 31 days into 4 February.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 7);
        assertEquals("2019-02-04", TimeUtil.getYmd(calendar.getTimeInMillis(), 0));
    }

    @Test
    public void schedulingBoundsFrameTheLocalDaysOfTheShift() {
        long start = at(2019, 3, 10, 9, 0, 0);
        long end = at(2019, 3, 10, 18, 0, 0);
        assertEquals(at(2019, 3, 10, 0, 0, 0), TimeUtil.getSchedlingStartTime(start));
        assertEquals(at(2019, 3, 11, 0, 0, 0), TimeUtil.getSchedlingEndTime(end));
        // The clocks skip an hour on 10 March, so midnight to midnight is 82,800,000 ms, not
        // 86,400,000.
        assertEquals(23 * 3600000L, TimeUtil.getSchedlingEndTime(end) - TimeUtil.getSchedlingStartTime(start));
        // A shift past midnight closes at the end of the day it ends on.
        assertEquals(at(2019, 3, 12, 0, 0, 0), TimeUtil.getSchedlingEndTime(at(2019, 3, 11, 2, 0, 0)));
        // A start exactly at midnight stays on that day and is not moved to the day before.
        assertEquals(at(2019, 3, 10, 0, 0, 0), TimeUtil.getSchedlingStartTime(at(2019, 3, 10, 0, 0, 0)));
    }

    @Test
    public void serverDatesAndDateTimesRoundTrip() {
        long day = TimeUtil.getLongTime("2019-03-10");
        assertEquals(at(2019, 3, 10, 0, 0, 0), day);
        assertEquals("2019-03-10", TimeUtil.getYmd(day, 1));
        // A slash-separated date is not parsed, and 0 comes back instead of an exception.
        assertEquals(0, TimeUtil.getLongTime("2019/03/10"));

        // 01:30:15 on 3 November 2019 lies in the hour New York repeats that night, so the round
        // trip holds only if formatting and parsing settle that hour the same way.
        long time = at(2019, 11, 3, 1, 30, 15);
        assertEquals(time, TimeUtil.getYmdHmsTime(TimeUtil.getAllTime(time)));
        // A date-time without seconds still parses, with the seconds taken as zero.
        assertEquals(at(2019, 3, 5, 9, 30, 0), TimeUtil.getYmdHmsTime("2019-03-05 09:30"));
    }

    @Test
    public void clockTextsAreTakenAsTimesOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 30);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTimeInMillis(), TimeUtil.getLongTimeByHms("09:30:00"));
        assertEquals(today.getTimeInMillis(), TimeUtil.getTimeHm("09:30"));
        today.set(Calendar.MINUTE, 0);
        // An hour alone, "9", reads as 09:00:00 on today's date.
        assertEquals(today.getTimeInMillis(), TimeUtil.getLongTimeByHms("9"));
    }

    @Test
    public void weekHeaderNamesTheWeekdayAndReadsBackAsTheDate() {
        // 5 March 2019 is a Tuesday ("二") and 10 March a Sunday ("日").
        assertEquals("二", TimeUtil.getDayOfWeed(at(2019, 3, 5, 12, 0, 0)));
        assertEquals("日", TimeUtil.getDayOfWeed(at(2019, 3, 10, 12, 0, 0)));
        assertEquals("周日", TimeUtil.getWeekStringByDatestr("2019-03-10"));
        assertEquals("5", TimeUtil.getDayByDatestr("2019-03-05"));
        String header = TimeUtil.getCurrentTimeWithWeek(at(2019, 3, 5, 12, 0, 0));
        assertEquals("2019年03月05日 星期二", header);
    }

    @Test
    public void durationsSplitIntoDaysHoursAndMinutes() {
        assertEquals("8小时30分钟", TimeUtil.getformatTime(8 * 3600000L + 30 * 60000L));
        assertEquals("9小时", TimeUtil.getformatTime(9 * 3600000L));
        assertEquals("1天2小时30分钟", TimeUtil.getformatTimeWithDay(26 * 3600000L + 30 * 60000L));
        assertEquals("1天", TimeUtil.getformatTimeWithDay(24 * 3600000L));
        assertEquals("0分钟", TimeUtil.getformatTimeWithDay(59999));
        // 27,000,000 ms / 3,600,000 is 7.5 hours, shown with two decimals.
        assertEquals("7.50小时", TimeUtil.getHourTime(27000000));
    }
}
