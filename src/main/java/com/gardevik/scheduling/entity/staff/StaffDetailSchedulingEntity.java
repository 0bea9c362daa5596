/*
 * One shift row under a date, extending StaffDetailsItemEntity so it can share a list with date
 * rows and task rows. Every field is read-only from outside, and the work and rest times are raw
 * long values left to the caller to format.
 */
package com.gardevik.scheduling.entity.staff;

/**
 * One shift of a staff member with its attendance and, when marked, its score and comment (hint).
 */
public class StaffDetailSchedulingEntity extends StaffDetailsItemEntity {

    private String name;
    private String attendance;
    private long workStart;
    private long workEnd;
    private boolean rest;
    private long restStart;
    private long restEnd;
    private boolean marked;
    /**
     * A float here, while StaffDetailTaskEntity.score is an int, so shift scores can keep a
     * fraction.
     */
    private float score;
    private String hint;

    public String getName() {
        return name;
    }

    public String getAttendance() {
        return attendance;
    }

    public long getWorkStart() {
        return workStart;
    }

    public long getWorkEnd() {
        return workEnd;
    }

    public boolean isRest() {
        return rest;
    }

    public long getRestStart() {
        return restStart;
    }

    public long getRestEnd() {
        return restEnd;
    }

    public boolean isMarked() {
        return marked;
    }

    public float getScore() {
        return score;
    }

    public String getHint() {
        return hint;
    }
}
