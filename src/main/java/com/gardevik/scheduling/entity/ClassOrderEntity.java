/*
 * Models one date's schedule as a list of entries, each entry holding its own list of staff slots.
 * ClassOrderEntity pairs a date string with a list of SchedulingBean, each SchedulingBean carries
 * group, name, ordering keys and staff, and each StaffBean describes one staff slot.
 * SchedulingBean is Comparable, so a list of them can be sorted with Collections.sort by sort
 * first and sortNumber second. Lists are stored and returned by reference with no copy and no null
 * check.
 */
package com.gardevik.scheduling.entity;

import android.support.annotation.NonNull;

import java.util.List;

public class ClassOrderEntity {

    private String date;
    /**
     * Kept by reference and null until set, so callers iterating it must check for null first.
     */
    private List<SchedulingBean> scheduling;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<SchedulingBean> getScheduling() {
        return scheduling;
    }

    public void setScheduling(List<SchedulingBean> scheduling) {
        this.scheduling = scheduling;
    }

    public static class SchedulingBean implements Comparable<SchedulingBean>{

        private boolean canPush;
        private String groupName;
        private String name;
        /**
         * Primary ordering key read by compareTo.
         */
        private int sort;
        private int objectId;
        /**
         * Tie-breaker read by compareTo only when two entries share the same sort.
         */
        private int sortNumber;
        private List<StaffBean> staff;
        /**
         * Has a setter like sortNumber, canPush, name, objectId and staff, while groupName and
         * sort can only be read here.
         */
        private boolean isShowStaff;

        public boolean isShowStaff() {
            return isShowStaff;
        }

        public int getSortNumber() {
            return sortNumber;
        }

        public void setSortNumber(int sortNumber) {
            this.sortNumber = sortNumber;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getSort() {
            return sort;
        }

        public boolean isCanPush() {
            return canPush;
        }

        public void setCanPush(boolean canPush) {
            this.canPush = canPush;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public List<StaffBean> getStaff() {
            return staff;
        }

        public void setStaff(List<StaffBean> staff) {
            this.staff = staff;
        }

        public void setShowStaff(boolean showStaff) {
            isShowStaff = showStaff;
        }

        @Override
        public int compareTo(@NonNull SchedulingBean o) {


            // Orders by difference. For sort 2 against 5 the result is -3, so the first entry
            // comes earlier. With equal sort 1 and sortNumber 4 against 2 the result is 2, so the
            // first comes later. Equal sort and equal sortNumber give 0.
            return getSort() == o.getSort()?getSortNumber() - o.getSortNumber():getSort() - o.getSort();
        }

        /**
         * Every field has a getter and only future has a setter, so the other fields keep Java
         * defaults (false, 0, null) unless filled without setters.
         */
        public static class StaffBean {

            private boolean publish;
            private boolean future;
            private boolean canReplace;
            private String hint;
            private String name;
            private String imgHead;
            private boolean marked;
            private String status;
            private boolean vacant;
            private String date;
            private String endTime;
            private String startTime;
            private String endClock;
            private String startClock;
            private boolean comfirm;
            /**
             * Boxed Long, so getObjectId can return null; unboxing that into a long throws
             * NullPointerException.
             */
            private Long objectId;
            private int score;
            private String clockInfo;

            public boolean isFuture() {
                return future;
            }

            public void setFuture(boolean future) {
                this.future = future;
            }

            public String getDate() {
                return date;
            }

            public boolean isVacant() {
                return vacant;
            }

            public boolean isCanReplace() {
                return canReplace;
            }

            public boolean isPublish() {
                return publish;
            }

            /**
             * Returns the same canReplace field as isCanReplace, so the two getters always agree.
             */
            public boolean isAllowReplace() {
                return canReplace;
            }


            public String getName() {
                return name;
            }

            public String getImgHead() {
                return imgHead;
            }

            public String getClockInfo() {
                return clockInfo;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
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

            public Long getObjectId() {
                return objectId;
            }

            public boolean isComfirm() {
                return comfirm;
            }

        }
    }
}
