// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this project from
// the app's calls: a date/time dialog of NumberPicker wheels.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * One wheel per column chosen with setType (year, month, day, hour, minute, second). Columns that
 * are not shown keep the value of setDate. The selection's day is kept within the days of setRangDate
 * (the range bounds the day, not the time of day, since callers pass ranges of dates); a wheel turned
 * past either end snaps back to it.
 */
public class TimePickerView extends PickerDialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    // Year wheel bounds when no range is given on that side.
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;
    private final boolean cyclic;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        super(builder.context, null, builder.dialog ? builder.gravity : Gravity.BOTTOM);
        listener = builder.listener;
        start = builder.start;
        end = builder.end;
        cyclic = builder.cyclic;
        date = Calendar.getInstance();
        if (builder.date != null) {
            date.setTimeInMillis(builder.date.getTimeInMillis());
        }
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (int i = 0; i < wheels.length; i++) {
                    if (wheels[i] == picker) {
                        select(i, newVal);
                    }
                }
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener(onChange);
            }
        }
        refresh();
    }

    private void select(int column, int value) {
        int field = FIELDS[column];
        // The day is re-applied after the month or year changes, capped at that month's length
        // (31 March -> February gives 28/29 February, not 3 March).
        int day = field == Calendar.DAY_OF_MONTH ? value : date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH) {
            date.set(field, field == Calendar.MONTH ? value - 1 : value);
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /** Clamps the date's day into the range's days (the time of day is free) and shows it on the wheels. */
    private void refresh() {
        if (start != null && day(date) < day(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && day(date) > day(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            int value = date.get(field);
            int min = date.getActualMinimum(field);
            int max = date.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = Math.min(value, start != null ? start.get(Calendar.YEAR) : FIRST_YEAR);
                max = Math.max(value, end != null ? end.get(Calendar.YEAR) : LAST_YEAR);
            } else if (field == Calendar.MONTH) {
                // Months are shown 1-12.
                value++;
                min++;
                max++;
            }
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(value);
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    private static int day(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    void onConfirm(View confirm) {
        listener.onTimeSelect(date.getTime(), confirm);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private boolean cyclic;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private boolean dialog;
        private int gravity = Gravity.CENTER;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Columns shown: {year, month, day, hour, minute, second}. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Either end may be null for no limit on that side. */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** true: a floating dialog placed by gravity(); false (default): a sheet at the bottom. */
        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
