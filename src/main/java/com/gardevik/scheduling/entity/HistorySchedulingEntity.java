/*
 * Holds one date's schedule history as a date string and a list of ScheDetailsBean entries. Each
 * entry records a shift's work and rest times, staff name and imgHead, clock strings, mark, score,
 * hint, status, id, confirm and publish flags and total hours. The outer class has getters and
 * setters, while the entries are read-only because none of their fields has a setter.
 */
package com.gardevik.scheduling.entity;

import java.util.List;

public class HistorySchedulingEntity {

    private String date;
    private List<ScheDetailsBean> scheDetails;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ScheDetailsBean> getScheDetails() {
        return scheDetails;
    }

    public void setScheDetails(List<ScheDetailsBean> scheDetails) {
        this.scheDetails = scheDetails;
    }

    /**
     * With no setters and no constructor, every field keeps its Java default (0, false, null)
     * unless filled without setters.
     */
    public static class ScheDetailsBean {


        /**
         * These longs are separate from the String startClock and endClock below, and the class
         * does no conversion between the two forms.
         */
        private long workStart;
        private long workEnd;
        private long restStart;
        private long restEnd;


        /**
         * Nothing here links this flag to restStart and restEnd, so both are returned whatever its
         * value.
         */
        private boolean hasRest;


        private String shiftName;
        private String staffName;
        private String imgHead;
        private String clockInfo;
        private String startClock;
        private String endClock;
        private boolean marked;
        private int score;
        private String hint;
        private String status;
        private int scheDetailId;
        private boolean comfirm;
        private boolean publish;
        private int totalHour;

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

        public boolean isHasRest() {
            return hasRest;
        }

        public String getShiftName() {
            return shiftName;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getImgHead() {
            return imgHead;
        }

        public String getClockInfo() {
            return clockInfo;
        }

        public String getStartClock() {
            return startClock;
        }

        public String getEndClock() {
            return endClock;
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

        public String getStatus() {
            return status;
        }

        public int getScheDetailId() {
            return scheDetailId;
        }

        public boolean isComfirm() {
            return comfirm;
        }

        public boolean isPublish() {
            return publish;
        }
        public int getTotalHour() {
            return totalHour;
        }
    }
}
