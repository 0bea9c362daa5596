/*
 * Factory methods, each building a TimePickerView from the bigkoo pickerview library with a fixed
 * set of visible columns and an initially selected moment. Most also set a selectable range.
 * Values come mostly from the device clock at call time, read through Calendar in the default time
 * zone. Each call makes fresh Calendar objects, so bounds based on now reflect the moment of the
 * call. Callers get the built view with their listener attached and show it themselves.
 */
package com.gardevik.scheduling.utils;

import android.content.Context;
import android.view.Gravity;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;

public class TimePickerUtil {

    /**
     * Year-to-minute picker, seconds hidden, opening at the current moment with no range set.
     */
    public static TimePickerView getApplyTimePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long startTime = System.currentTimeMillis();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(startTime);

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(946685280000L);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, true, true, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .build();

        return pickerView;

    }


    /**
     * Date-only picker (year, month, day) opening on today with no range set.
     */
    public static TimePickerView getTimePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long startTime = System.currentTimeMillis();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(startTime);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .build();

        return pickerView;

    }

    /**
     * Date picker limited to the epoch through yesterday, opening on yesterday.
     */
    public static TimePickerView getTimeStatementDayPickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        Calendar startDate = Calendar.getInstance();
        // Epoch 0 is midnight on 1 January 1970 UTC; in a time zone west of UTC it falls on 31
        // December 1969 local time.
        startDate.setTimeInMillis(0);

        Calendar endDate = Calendar.getInstance();
        // Calendar is lenient by default, so day 0 rolls back into the previous month: called on 1
        // March, this gives the last day of February; the time of day stays the current one.
        endDate.set(Calendar.DAY_OF_MONTH,endDate.get(Calendar.DAY_OF_MONTH) - 1);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(endDate)
                .setRangDate(startDate, endDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Same date picker as above, but the range and the opening date end at the current moment, so
     * today can be picked.
     */
    public static TimePickerView getTimeFromTodayPickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(0);

        // This one instance serves as both the opening date and the end of the range, fixed at
        // call time.
        Calendar endDate = Calendar.getInstance();

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(endDate)
                .setRangDate(startDate, endDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Hour-and-minute picker over a 24-hour window starting today, shown as a centred dialog and
     * opening at the current time.
     */
    public static TimePickerView getTimeChoosePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long startTime = System.currentTimeMillis();
        long endTime = startTime;

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(startTime);

        int hour = selectedDate.get(Calendar.HOUR_OF_DAY);


        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);
        // Only the hour is reset; minutes and seconds keep their current values, so a call at
        // 14:37 gives a start of 00:37 today.
        startDate.set(Calendar.HOUR_OF_DAY, 0);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);
        // Hour 24 rolls over to the next day because fields are lenient, so in the same example
        // the end is 00:37 tomorrow, exactly 24 hours after the start.
        endDate.set(Calendar.HOUR_OF_DAY, 24);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{false, false, false, true, true, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .setRangDate(startDate, endDate) // 时间范围
                .isDialog(true)
                .gravity(Gravity.CENTER)
                .build();

        return pickerView;

    }

    /**
     * Same hour-and-minute range as getTimeChoosePickerView, from hour 0 to hour 24 today with the
     * current minutes, but built without the dialog and gravity settings.
     */
    public static TimePickerView getBottomTimeChoosePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long startTime = System.currentTimeMillis();
        long endTime = startTime;

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(startTime);

        int hour = selectedDate.get(Calendar.HOUR_OF_DAY);


        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);
        startDate.set(Calendar.HOUR_OF_DAY, 0);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);
        endDate.set(Calendar.HOUR_OF_DAY, 24);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{false, false, false, true, true, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .setRangDate(startDate, endDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Same range again, with the seconds column shown as well as hours and minutes.
     */
    public static TimePickerView getSettingBottomTimeChoosePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long startTime = System.currentTimeMillis();
        long endTime = startTime;

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(startTime);

        int hour = selectedDate.get(Calendar.HOUR_OF_DAY);


        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);
        startDate.set(Calendar.HOUR_OF_DAY, 0);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);
        endDate.set(Calendar.HOUR_OF_DAY, 24);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{false, false, false, true, true, true}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .setRangDate(startDate, endDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Date picker from newStart to 30 days after now, opening on newStart itself.
     */
    public static TimePickerView getTimePickerView(Context context, long newStart, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        // 2592000000 ms is 30 × 86,400,000 ms, 30 days of 24 hours, counted from the call time
        // rather than from newStart.
        long end = System.currentTimeMillis() + 2592000000L; // 30天之后

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(newStart);

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(newStart);

        Calendar endDate = Calendar.getInstance();
        // When newStart is later than this end, the start bound lies after the end bound.
        endDate.setTimeInMillis(end);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .setRangDate(startDate, endDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Year-and-month picker from the epoch to now, opening on the current month.
     */
    public static TimePickerView getStatementTimePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(0);

        Calendar endDate = Calendar.getInstance();

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, false, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(endDate)
                .setRangDate(startDate, endDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Year-only picker from the epoch year to the current year, opening on the current year.
     */
    public static TimePickerView getYearTimePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(0);

        Calendar endDate = Calendar.getInstance();

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, false, false, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(endDate)
                .setRangDate(startDate, endDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Year-and-month picker with the current moment as its only bound, as the end; null is passed
     * for the start.
     */
    public static TimePickerView getAttendanceTimePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long endTime = System.currentTimeMillis();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(endTime);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, false, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .setRangDate(null, selectedDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Date picker opening on today with the current moment as its only bound, as the start; null
     * is passed for the end.
     */
    public static TimePickerView getTaskEndTimePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long startTime = System.currentTimeMillis();
        long endTime = startTime + 2592000000L; // 30天之后

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(startTime);

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .setRangDate(startDate, null) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Same picker as getTaskEndTimePickerView, shown as a dialog.
     */
    public static TimePickerView getDialogTimePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long startTime = System.currentTimeMillis();
        long endTime = startTime + 2592000000L; // 30天之后

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(startTime);

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .isDialog(true)
                .setRangDate(startDate, null) // 时间范围
                .build();

        return pickerView;
    }

    /**
     * Hour-and-minute picker whose selection, start and end are all the epoch instant, which shows
     * as its local time in the default time zone, e.g. 08:00 in UTC+8.
     */
    public static TimePickerView getHmPickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(0);

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(0);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(0);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{false, false, false, true, true, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .setRangDate(startDate, endDate) // 时间范围
                .build();

        return pickerView;

    }

    /**
     * Date picker opening on today, with the current moment as the upper bound and null as the
     * lower one.
     */
    public static TimePickerView getBeforeTimePickerView(Context context, TimePickerView.OnTimeSelectListener onTimeSelectListener) {

        long endTime = System.currentTimeMillis();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(endTime);

        TimePickerView pickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false}) // 分别对应年月日时分秒，默认全部显示
                .isCyclic(false)//循环于否
                .setDate(selectedDate)
                .setRangDate(null, selectedDate) // 时间范围
                .build();

        return pickerView;

    }
}
