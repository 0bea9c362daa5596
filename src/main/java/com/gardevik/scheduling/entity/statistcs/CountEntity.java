/*
 * Holds six period counters, all read-only. rate arrives as a String rather than a number, so any
 * arithmetic on it needs parsing first.
 */
package com.gardevik.scheduling.entity.statistcs;

/**
 * Summary counters of the period. workHour is in milliseconds.
 */
public class CountEntity implements BaseStatisticsEntity {

    private int shiftNumber;
    private int peopleNumber;
    private String rate;
    private int lateNumber;
    private int earlyGoNumber;
    /**
     * An int of milliseconds; divide by 3,600,000 for hours, so 7,200,000 gives 2.
     */
    private int workHour;

    public int getShiftNumber() {
        return shiftNumber;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public String getRate() {
        return rate;
    }

    public int getLateNumber() {
        return lateNumber;
    }

    public int getEarlyGoNumber() {
        return earlyGoNumber;
    }

    public int getWorkHour() {
        return workHour;
    }
}
