package com.gardevik.scheduling.entity;

import java.util.List;

/**
 * A colleague a shift can be swapped with, and that colleague's shifts on the chosen day.
 */
public class ExchangeClassEntity {

    private StaffResponseBean staffResponse;
    private List<SchedulingDetailBaseListBean> schedulingDetailBaseList;

    public StaffResponseBean getStaffResponse() {
        return staffResponse;
    }

    public List<SchedulingDetailBaseListBean> getSchedulingDetailBaseList() {
        return schedulingDetailBaseList;
    }

    /**
     * The staff popup shows these through an ArrayAdapter, which displays toString().
     */
    @Override
    public String toString() {
        return staffResponse == null || staffResponse.getName() == null ? "" : staffResponse.getName();
    }

    public static class StaffResponseBean {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class SchedulingDetailBaseListBean {

        private long objectId;
        private String name;

        public long getObjectId() {
            return objectId;
        }

        public String getName() {
            return name;
        }
    }
}
