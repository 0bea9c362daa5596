/*
 * One ranking row of the statistics list: a list of selectable shifts plus seven optional slot
 * beans, read-only except for day. The three day beans give times as longs, bee gives a task
 * count, and the three period beans give a count in number. Every slot wraps its person in its own
 * subclass of RankStaff, so code that shows a slot can accept any of the seven as RankStaff. Which
 * bean of each pair to read depends on day.
 */
package com.gardevik.scheduling.entity.statistcs;

import java.util.List;

/**
 * The four ranking slots of a period. Day rankings fill the *RankResponse beans (clock times),
 * longer periods the *AttendanceResponse beans (counts); day is set by the client, not the server.
 */
public class RankEntity implements BaseStatisticsEntity {

    /**
     * Defaults to false, so under the rule above a RankEntity that is never marked selects the
     * attendance count beans.
     */
    private boolean day;
    private List<ShiftBaseResponseListBean> shiftBaseResponseList;
    private RabbitRankResponseBean rabbitRankResponse;
    private SnailRankResponseBean snailRankResponse;
    private WorkhorseRankResponseBean workhorseRankResponse;
    /**
     * The only slot with no attendance-count counterpart; it holds a task count in both cases.
     */
    private BeeResponseBean beeResponse;
    private OtherRabbitRankResponseBean rabbitRankAttendanceResponse;
    private OtherSnailRankResponseBean snailRankAttendanceResponse;
    /**
     * Spelled as it stands. If the object is read with Gson's default naming, the field name is
     * the JSON key, so renaming the field stops it being filled.
     */
    private OtherWorkhorseRankResponseBean workhorseRabbitRankAttendanceResponse;

    public boolean isDay() {
        return day;
    }

    public void setDay(boolean day) {
        this.day = day;
    }

    public List<ShiftBaseResponseListBean> getShiftBaseResponseList() {
        return shiftBaseResponseList;
    }

    public RabbitRankResponseBean getRabbitRankResponse() {
        return rabbitRankResponse;
    }

    public SnailRankResponseBean getSnailRankResponse() {
        return snailRankResponse;
    }

    public WorkhorseRankResponseBean getWorkhorseRankResponse() {
        return workhorseRankResponse;
    }

    public BeeResponseBean getBeeResponse() {
        return beeResponse;
    }

    public OtherRabbitRankResponseBean getRabbitRankAttendanceResponse() {
        return rabbitRankAttendanceResponse;
    }

    public OtherSnailRankResponseBean getSnailRankAttendanceResponse() {
        return snailRankAttendanceResponse;
    }

    public OtherWorkhorseRankResponseBean getWorkhorseRabbitRankAttendanceResponse() {
        return workhorseRabbitRankAttendanceResponse;
    }

    /**
     * The staff member shown in a slot; each slot's own bean type below adds nothing to it.
     */
    public abstract static class RankStaff {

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

    public static class ShiftBaseResponseListBean {

        private long shiftId;
        private String shiftName;

        public long getShiftId() {
            return shiftId;
        }

        public String getShiftName() {
            return shiftName;
        }

        /**
         * The shift popup lists these through an ArrayAdapter, which shows toString().
         */
        @Override
        public String toString() {
            return shiftName;
        }
    }

    /**
     * A day slot with workTime and clock. SnailRankResponseBean has the same fields and differs
     * only in its staff type.
     */
    public static class RabbitRankResponseBean {

        private long workTime;
        private long clock;
        private StaffResponseBean staffResponse;

        public long getWorkTime() {
            return workTime;
        }

        public long getClock() {
            return clock;
        }

        public StaffResponseBean getStaffResponse() {
            return staffResponse;
        }

        /**
         * An empty subclass; only its distinct type separates it from the other six.
         */
        public static class StaffResponseBean extends RankStaff {
        }
    }

    public static class SnailRankResponseBean {

        private long workTime;
        private long clock;
        private StaffResponseBeanX staffResponse;

        public long getWorkTime() {
            return workTime;
        }

        public long getClock() {
            return clock;
        }

        public StaffResponseBeanX getStaffResponse() {
            return staffResponse;
        }

        public static class StaffResponseBeanX extends RankStaff {
        }
    }

    /**
     * Carries totalTime in place of clock, unlike the rabbit and snail day beans.
     */
    public static class WorkhorseRankResponseBean {

        private long workTime;
        private long totalTime;
        private StaffResponseBeanXX staffResponse;

        public long getWorkTime() {
            return workTime;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public StaffResponseBeanXX getStaffResponse() {
            return staffResponse;
        }

        public static class StaffResponseBeanXX extends RankStaff {
        }
    }

    /**
     * Counts tasks as an int rather than holding times.
     */
    public static class BeeResponseBean {

        private int taskNumber;
        private StaffResponseBeanXXX staffResponse;

        public int getTaskNumber() {
            return taskNumber;
        }

        public StaffResponseBeanXXX getStaffResponse() {
            return staffResponse;
        }

        public static class StaffResponseBeanXXX extends RankStaff {
        }
    }

    /**
     * The period counterpart of RabbitRankResponseBean: a single int number replaces the two
     * times.
     */
    public static class OtherRabbitRankResponseBean {

        private int number;
        private OtherStaffResponseBeanX staffResponse;

        public int getNumber() {
            return number;
        }

        public OtherStaffResponseBeanX getStaffResponse() {
            return staffResponse;
        }

        public static class OtherStaffResponseBeanX extends RankStaff {
        }
    }

    /**
     * Its staff type is OhterStaffResponseBeanXXX, while the workhorse counterpart's is
     * OhterStaffResponseBeanXX. Match these types by the bean that holds them, not by their
     * suffix.
     */
    public static class OtherSnailRankResponseBean {

        private int number;
        private OhterStaffResponseBeanXXX staffResponse;

        public int getNumber() {
            return number;
        }

        public OhterStaffResponseBeanXXX getStaffResponse() {
            return staffResponse;
        }

        public static class OhterStaffResponseBeanXXX extends RankStaff {
        }
    }

    public static class OtherWorkhorseRankResponseBean {

        private int number;
        private OhterStaffResponseBeanXX staffResponse;

        public int getNumber() {
            return number;
        }

        public OhterStaffResponseBeanXX getStaffResponse() {
            return staffResponse;
        }

        public static class OhterStaffResponseBeanXX extends RankStaff {
        }
    }
}
