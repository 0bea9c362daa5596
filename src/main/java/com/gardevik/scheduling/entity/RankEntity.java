package com.gardevik.scheduling.entity;

/**
 * One row of a clock or attendance ranking. Which value is shown depends on the ranking: clock
 * time, worked time (totalTime, ms), a count (number) or a task count.
 */
public class RankEntity {

    private StaffResponseBean staffResponse;
    private long clock;
    private long totalTime;
    private int number;
    private int taskNumber;

    public StaffResponseBean getStaffResponse() {
        return staffResponse;
    }

    public long getClock() {
        return clock;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getNumber() {
        return number;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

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
