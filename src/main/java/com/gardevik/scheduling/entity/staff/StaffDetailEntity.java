/*
 * Bundles one staff member's detail screen: the StaffBean profile, the group name, several
 * counters and three date-grouped lists. The list entries are StaffDetailSchedulingEntity or
 * StaffDetailTaskEntity, which share StaffDetailsItemEntity with the date-row type, so the grouped
 * lists can be flattened into one list of date rows, each followed by its entries. Only
 * SchedulingHistoryBean is Comparable, so only the shift history has a built-in order.
 */
package com.gardevik.scheduling.entity.staff;

import android.support.annotation.NonNull;

import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;

import java.util.List;

/**
 * A staff member's profile, counters and, when the viewer may edit, the future shifts, shift
 * history and task history grouped by date.
 */
public class StaffDetailEntity {

    private StaffBean staff;
    private String groupName;
    /**
     * Gates the three grouped lists below; when it is false they may be absent and so read as
     * null.
     */
    private boolean edit;
    private double careerPoints;
    private int totalScheduling;
    private float attendancePercent;
    private int fulfilTask;
    private int workHour;
    private List<FutureSchedulingResponseListBean> futureSchedulingResponseList;
    /**
     * Can be sorted with Collections.sort directly, because its elements are Comparable.
     */
    private List<SchedulingHistoryBean> schedulingHistory;
    private List<TaskHistoryBean> taskHistory;

    public StaffBean getStaff() {
        return staff;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isEdit() {
        return edit;
    }

    public double getCareerPoints() {
        return careerPoints;
    }

    public int getTotalScheduling() {
        return totalScheduling;
    }

    public float getAttendancePercent() {
        return attendancePercent;
    }

    public int getFulfilTask() {
        return fulfilTask;
    }

    public int getWorkHour() {
        return workHour;
    }

    public List<FutureSchedulingResponseListBean> getFutureSchedulingResponseList() {
        return futureSchedulingResponseList;
    }

    public List<SchedulingHistoryBean> getSchedulingHistory() {
        return schedulingHistory;
    }

    public List<TaskHistoryBean> getTaskHistory() {
        return taskHistory;
    }

    public static class StaffBean {

        private String name;
        private String imgHead;
        private String mobile;
        private String email;
        private PlaceChooseEntity location;

        public String getName() {
            return name;
        }

        public String getImgHead() {
            return imgHead;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public PlaceChooseEntity getLocation() {
            return location;
        }
    }

    /**
     * Has no natural order, so sorting a list of it needs an explicit Comparator. The list keeps
     * the order it arrives in unless something sorts it.
     */
    public static class FutureSchedulingResponseListBean {

        private String date;
        private List<StaffDetailSchedulingEntity> scheduling;

        public String getDate() {
            return date;
        }

        public List<StaffDetailSchedulingEntity> getScheduling() {
            return scheduling;
        }
    }

    /**
     * Sorts newest date first; dates are compared as text, so they must share one zero-padded
     * format.
     */
    public static class SchedulingHistoryBean implements Comparable<SchedulingHistoryBean> {

        private String date;
        private List<StaffDetailSchedulingEntity> scheduling;

        public String getDate() {
            return date;
        }

        public List<StaffDetailSchedulingEntity> getScheduling() {
            return scheduling;
        }

        /**
         * The arguments are reversed, o.date against this date, which gives descending order. For
         * dates "b" and "a", comparing the "a" item gives "b".compareTo("a") > 0, so "a" sorts
         * after "b". A null date on either side throws NullPointerException.
         */
        @Override
        public int compareTo(@NonNull SchedulingHistoryBean o) {
            return o.date.compareTo(date);
        }
    }

    /**
     * Has the same date-plus-list shape as FutureSchedulingResponseListBean but holds task rows.
     * It is not Comparable, so any ordering is left to the caller.
     */
    public static class TaskHistoryBean {

        private String date;
        private List<StaffDetailTaskEntity> task;

        public String getDate() {
            return date;
        }

        public List<StaffDetailTaskEntity> getTask() {
            return task;
        }
    }
}
