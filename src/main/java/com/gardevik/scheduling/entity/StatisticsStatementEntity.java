/*
 * Holds one statistics statement: a list of per-shift attendance counters and one block of task
 * counters, each kept in a nested bean. Every field is private and has only a getter, so nothing
 * in these classes changes a value once an instance exists. Fields that were never filled keep
 * Java defaults: null for the list and the task bean, 0 for the counters. Callers read the list
 * for per-shift rows and the task bean for the totals.
 */
package com.gardevik.scheduling.entity;

import java.util.List;

/**
 * An attendance and task statement: attendance counts per shift, and the task counters.
 */
public class StatisticsStatementEntity {

    /**
     * May be null or empty; the getter hands back this same list, not a copy, so edits made
     * through it change this statement.
     */
    private List<CountAttendanceResponsesListBean> countAttendanceResponsesList;
    private CountTaskResponseBean countTaskResponse;

    public List<CountAttendanceResponsesListBean> getCountAttendanceResponsesList() {
        return countAttendanceResponsesList;
    }

    public CountTaskResponseBean getCountTaskResponse() {
        return countTaskResponse;
    }

    /**
     * Counts of one shift (objectId). type is passed on unchanged to the detail queries.
     */
    public static class CountAttendanceResponsesListBean {

        private int objectId;
        private String name;
        private String type;
        /**
         * startTime and endTime are plain longs, with nothing here checking that start comes
         * before end.
         */
        private long startTime;
        private long endTime;
        private int attendance;
        private int normal;
        private int late;
        private int early;
        private int forget;
        private int absenteeism;
        private int outside;

        public int getObjectId() {
            return objectId;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getAttendance() {
            return attendance;
        }

        public int getNormal() {
            return normal;
        }

        public int getLate() {
            return late;
        }

        public int getEarly() {
            return early;
        }

        public int getForget() {
            return forget;
        }

        public int getAbsenteeism() {
            return absenteeism;
        }

        public int getOutside() {
            return outside;
        }
    }

    public static class CountTaskResponseBean {

        /**
         * total is stored as it was filled, not computed here from the other four counters.
         */
        private int total;
        private int unconfirmed;
        private int doing;
        private int completed;
        private int closed;

        public int getTotal() {
            return total;
        }

        public int getUnconfirmed() {
            return unconfirmed;
        }

        public int getDoing() {
            return doing;
        }

        public int getCompleted() {
            return completed;
        }

        public int getClosed() {
            return closed;
        }
    }
}
