/*
 * Checks that ClockUtils marks a shift's start punch as LACK when the status is worked out after
 * the shift has ended and no start punch exists.
 */
package com.gardevik.scheduling.utils;

import static org.junit.Assert.assertEquals;

import com.gardevik.scheduling.entity.ClockItemEntity;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;

/** The clock card's status rule for a shift of today. */
public class ClockUtilsTest {

    /**
     * Gives a local time on the hour on 5 March 2019; clear() zeroes the milliseconds so that
     * equal hours compare exactly.
     */
    private static long at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2019, Calendar.MARCH, 5, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void startNeverPunchedIsMissedOnceTheShiftHasEnded() {
        // Only workStart and workEnd are in the JSON, so every other field keeps its Gson default
        // and no punch is recorded.
        ClockItemEntity item = new Gson().fromJson("{\"workStart\":" + at(9) + ",\"workEnd\":" + at(17) + "}", ClockItemEntity.class);
        ClockUtils.getInstance().calculateClockStatus(at(18), Collections.singletonList(item));
        assertEquals(ClockUtils.LACK, item.getWorkStartStatus());
    }
}
