/*
 * Holds one scored attendance entry: work and rest times with their clocked counterparts, status
 * codes, a date and a nested staff bean. In the outer class only score and evaluate have setters,
 * so they are the two values that can be changed through this class after the object is filled.
 */
package com.gardevik.scheduling.entity.mine.attendance;

public class AttendanceScoreContentEntity {

    private int objectId;
    private String name;
    private int status;
    private String type;
    private long workStart;
    private long workEnd;
    private long restStart;
    private long restEnd;
    private int score;
    private boolean rest;
    private boolean evaluate;
    /**
     * The clock times are separate long fields beside the plain work and rest times, and each is
     * zero when never assigned.
     */
    private long clockRestEnd;
    private long clockRestStart;
    private int clockStatus;
    /**
     * staffResponse stays null until assigned, so callers of getStaffResponse must check for null
     * before reading its id, name or image.
     */
    private StaffResponseBean staffResponse;
    private long clockWorkStart;
    private long clockWorkEnd;
    private long date;

    public void setScore(int score) {
        this.score = score;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }
    public StaffResponseBean getStaffResponse() {
        return staffResponse;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }


    public String getType() {
        return type;
    }


    public int getStatus() {
        return status;
    }


    public long getWorkStart() {
        return workStart;
    }


    public long getWorkEnd() {
        return workEnd;
    }


    public long getRestStart() {
        return restStart;
    }


    public long getRestEnd() {
        return restEnd;
    }


    public boolean isRest() {
        return rest;
    }


    public long getClockRestEnd() {
        return clockRestEnd;
    }

    public long getClockRestStart() {
        return clockRestStart;
    }

    public long getClockWorkStart() {
        return clockWorkStart;
    }

    public long getClockWorkEnd() {
        return clockWorkEnd;
    }

    public int getScore() {
        return score;
    }

    public int getClockStatus() {
        return clockStatus;
    }

    public long getDate() {
        return date;
    }

    public boolean isEvaluate() {
        return evaluate;
    }


    /**
     * Static nested class, so it can be created without an enclosing entry; it carries a staff id,
     * a name and an image reference.
     */
    public static class StaffResponseBean {

        private int objectId;
        private String name;
        private String imgHead;

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgHead() {
            return imgHead;
        }


    }
}
