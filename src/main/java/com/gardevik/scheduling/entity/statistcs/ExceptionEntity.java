/*
 * One row of the exception section of the statistics list. It carries the abnormal type as text,
 * two optional times and the staff member involved.
 */
package com.gardevik.scheduling.entity.statistcs;

/**
 * One abnormal clock record; workTime and abnormalTime are null when the server sends none.
 */
public class ExceptionEntity implements BaseStatisticsEntity {

    private String abnormalType;
    /**
     * Boxed so that an absent value stays null. Unboxing it to long without a null check throws
     * NullPointerException.
     */
    private Long workTime;
    private Long abnormalTime;
    private StaffResponseBean staffResponse;

    public String getAbnormalType() {
        return abnormalType;
    }

    public Long getWorkTime() {
        return workTime;
    }

    public Long getAbnormalTime() {
        return abnormalTime;
    }

    public StaffResponseBean getStaffResponse() {
        return staffResponse;
    }

    /**
     * Has the same three fields as RankEntity.RankStaff but is a separate type, so code written
     * for one cannot take the other.
     */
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
