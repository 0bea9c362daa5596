/*
 * Models one task row with nested staff and location beans; apart from the two rating fields,
 * every value is read-only through getters. After a rating, a caller can set marked and score on
 * the same row object instead of building a new one.
 */
package com.gardevik.scheduling.entity;

/**
 * One row of a task list. status: 0 unconfirmed, 1 in progress, 2 done, 3 closed. marked tells
 * whether the task was rated (score), canMark whether the user may rate it.
 */
public class TaskListEntity {

    private int objectId;
    private String title;
    private String explain;
    private long date;
    private int status;
    private StaffBean staff;
    /**
     * May be null; getLocation returns it as is, so callers check for null before reading its
     * name.
     */
    private LocationBean location;
    private boolean canMark;
    private boolean marked;
    private int score;

    public int getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public long getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public StaffBean getStaff() {
        return staff;
    }

    public LocationBean getLocation() {
        return location;
    }

    public boolean isCanMark() {
        return canMark;
    }

    public boolean isMarked() {
        return marked;
    }

    /**
     * Together with setScore, the only mutators here; nothing ties marked and score together, so
     * callers set both.
     */
    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public static class StaffBean {

        /**
         * A long, while the task's own objectId above is an int.
         */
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

    public static class LocationBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
