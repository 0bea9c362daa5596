/*
 * One task row under a date, extending StaffDetailsItemEntity like the shift and date rows. Its
 * fields are read-only, its times are raw longs and its score is an int.
 */
package com.gardevik.scheduling.entity.staff;

/**
 * One task of a staff member. status: 0 unconfirmed, 1 in progress, 2 done, 3 closed; finishTime
 * is the done or closed time.
 */
public class StaffDetailTaskEntity extends StaffDetailsItemEntity {

    private String title;
    private String postName;
    private String excecuteName;
    private long createTime;
    private long finishTime;
    /**
     * Only values 0 to 3 are described. Nothing here checks the range, so any other value passes
     * through unchanged.
     */
    private int status;
    private boolean marked;
    private int score;
    private String hint;

    public String getTitle() {
        return title;
    }

    public String getPostName() {
        return postName;
    }

    public String getExcecuteName() {
        return excecuteName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isMarked() {
        return marked;
    }

    public int getScore() {
        return score;
    }

    public String getHint() {
        return hint;
    }
}
