/*
 * Read-only record of one staff member's attendance on a shift, with the planned work and rest
 * times, the actual clock times and the evaluation. There is no constructor besides the default
 * and no setter, so every value depends on how the object is filled, and unset fields read as 0,
 * false or null.
 */
package com.gardevik.scheduling.entity;

/**
 * One attendance record of a statement detail: the shift (name, work and rest times), the clock
 * times, the evaluation and the career points earned. Times are epoch milliseconds.
 */
public class StatementDetailEntity {

    private StaffResponseBean staffResponse;
    private String name;
    private long date;
    private int count;
    private long workStart;
    private long workEnd;
    /**
     * Nothing here links hasRest to restStart and restEnd; when unset, the rest times hold 0
     * whatever hasRest says.
     */
    private boolean hasRest;
    private long restStart;
    private long restEnd;
    /**
     * clockIn and punchOut are flags kept apart from the clock times workStartClock and
     * workEndClock; an unset clock time reads as 0.
     */
    private boolean clockIn;
    private boolean punchOut;
    private long workStartClock;
    private long workEndClock;
    private boolean evaluate;
    /**
     * score is a float while integrationScore is a double, each kept in its own field.
     */
    private float score;
    private String remark;
    private double integrationScore;

    public StaffResponseBean getStaffResponse() {
        return staffResponse;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public long getWorkStart() {
        return workStart;
    }

    public long getWorkEnd() {
        return workEnd;
    }

    public boolean isHasRest() {
        return hasRest;
    }

    public long getRestStart() {
        return restStart;
    }

    public long getRestEnd() {
        return restEnd;
    }

    public boolean isClockIn() {
        return clockIn;
    }

    public boolean isPunchOut() {
        return punchOut;
    }

    public long getWorkStartClock() {
        return workStartClock;
    }

    public long getWorkEndClock() {
        return workEndClock;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public float getScore() {
        return score;
    }

    public String getRemark() {
        return remark;
    }

    public double getIntegrationScore() {
        return integrationScore;
    }

    /**
     * This class is separate from the same-shaped staff classes nested in other entities, so an
     * instance of one of those cannot be used here.
     */
    public static class StaffResponseBean {

        private long objectId;
        private String name;
        private String imgHead;

        public long getObjectId() {
            return objectId;
        }

        public String getName() {
            return name;
        }

        public String getImgHead() {
            return imgHead;
        }
    }
}
