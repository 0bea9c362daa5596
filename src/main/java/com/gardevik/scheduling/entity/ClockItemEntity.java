/*
 * Holds one attendance record for clocking in and out. It covers location names, the staff member
 * in a nested StaffResponseBean, shift and rest times, clock times, position, per-step statuses
 * and display flags. Most fields can only be read through getters. Only the four step statuses,
 * show and updateOverdue have setters, so those are the values other code can change on an
 * instance. Several fields are declared after the getters that read them, which Java allows for
 * instance fields.
 */
package com.gardevik.scheduling.entity;

public class ClockItemEntity {




    private String locationNameAm;
    private String locationNamePm;
    private int objectId;
    private String name;
    private long currentTime;

    private StaffResponseBean staffResponse;


    /**
     * The workStartClock, workEndClock, restStartClock and restEndClock group is kept apart from
     * workStart, workEnd, restStart and restEnd below and from clockStartTime and clockEndTime.
     * Each group has its own getters, so use the getter that matches the field wanted.
     */
    private long workStartClock;
    private long workEndClock;
    private boolean rest;
    private long restStartClock;
    private long restEndClock;

    private long workStart;
    private long workEnd;
    private long restStart;
    private long restEnd;

    /**
     * Boxed Long, so getClockId may return null; unboxing a null into a long throws
     * NullPointerException.
     */
    private Long clockId;

    public String getLocationNameAm() {
        return locationNameAm;
    }

    public String getLocationNamePm() {
        return locationNamePm;
    }

    /**
     * Reads restStartIs, which is declared further down next to restEndIs.
     */
    public boolean isRestStartIs() {
        return restStartIs;
    }

    public boolean isRestEndIs() {
        return restEndIs;
    }

    /**
     * applyStatus is declared on the line after this getter and has no setter.
     */
    public int getApplyStatus() {
        return applyStatus;
    }

    private int applyStatus;
    private String clockTaskType;
    private boolean clockIn;
    /**
     * latitude and longitude default to 0.0, so an unset position reads as 0.0, 0.0 and cannot be
     * told apart from a real one by value alone.
     */
    private double latitude;
    private double longitude;
    private boolean coercePhoto;
    private boolean punchOut;
    private long clockStartTime;
    private long clockEndTime;
    private long restStartRestTime;
    private long restEndRestTime;
    private boolean noTaskCardData;
    private boolean show;
    /**
     * The four step statuses start explicitly at 0 and are the only int fields with setters, so
     * each step can be updated after the record is built.
     */
    private int workStartStatus = 0;
    private int workEndStatus = 0;
    private int restStartStatus = 0;
    private int restEndStatus = 0;
    private int clockTypeAm;
    private int clockTypePm;
    private boolean updateOverdue;


    private boolean restStartIs;
    private boolean restEndIs;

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

    public Long getClockId() {
        return clockId;
    }

    public int getClockTypeAm() {
        return clockTypeAm;
    }

    public int getClockTypePm() {
        return clockTypePm;
    }

    public String getClockTaskType() {
        return clockTaskType;
    }

    public int getObjectId() {
        return objectId;
    }

    public StaffResponseBean getStaffResponse() {
        return staffResponse;
    }

    public String getName() {
        return name;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getWorkStartClock() {
        return workStartClock;
    }

    public long getWorkEndClock() {
        return workEndClock;
    }

    public boolean isRest() {
        return rest;
    }

    public long getRestStartClock() {
        return restStartClock;
    }

    public long getRestEndClock() {
        return restEndClock;
    }


    public boolean isCoercePhoto() {
        return coercePhoto;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public boolean isClockIn() {
        return clockIn;
    }


    public boolean isPunchOut() {
        return punchOut;
    }

    public long getClockStartTime() {
        return clockStartTime;
    }

    public long getClockEndTime() {
        return clockEndTime;
    }

    public long getRestStartRestTime() {
        return restStartRestTime;
    }

    public long getRestEndRestTime() {
        return restEndRestTime;
    }


    /**
     * Staff reference with objectId, name and imgHead, all read-only.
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

    public boolean isNoTaskCardData() {
        return noTaskCardData;
    }

    public int getWorkStartStatus() {
        return workStartStatus;
    }

    public void setWorkStartStatus(int workStartStatus) {
        this.workStartStatus = workStartStatus;
    }

    public int getWorkEndStatus() {
        return workEndStatus;
    }

    public void setWorkEndStatus(int workEndStatus) {
        this.workEndStatus = workEndStatus;
    }

    public int getRestStartStatus() {
        return restStartStatus;
    }

    public void setRestStartStatus(int restStartStatus) {
        this.restStartStatus = restStartStatus;
    }

    public int getRestEndStatus() {
        return restEndStatus;
    }

    public void setRestEndStatus(int restEndStatus) {
        this.restEndStatus = restEndStatus;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isUpdateOverdue() {
        return updateOverdue;
    }

    public void setUpdateOverdue(boolean updateOverdue) {
        this.updateOverdue = updateOverdue;
    }
}
