/*
 * Holds one schedule item: group and shift name, several status and type codes, an id, and work
 * and rest times with a rest flag. Only name, the four times and rest have setters. The status
 * codes, type, id, group name and defaultScheduling can only be read.
 */
package com.gardevik.scheduling.entity;

public class MySchedulingItemEntity {

    private boolean defaultScheduling;
    private String groupName;
    private String name;
    private int shiftStatus;
    private boolean status;
    private int chooseStatus;
    private int type;
    private long objectId;
    /**
     * The times are plain longs, with no check that workStart precedes workEnd or that the rest
     * window lies inside the work window.
     */
    private long workStart;
    private long workEnd;
    private long restStart;
    private long restEnd;
    private boolean rest; // true-启用休息

    /**
     * switchStatus sits apart from the other codes and, like them, can only be read.
     */
    private int switchStatus;


    public String getGroupName() {
        return groupName;
    }

    public boolean isDefaultScheduling() {
        return defaultScheduling;
    }

    public int getType() {
        return type;
    }

    public int getChooseStatus() {
        return chooseStatus;
    }


    public boolean isStatus() {
        return status;
    }


    public int getShiftStatus() {
        return shiftStatus;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getWorkStart() {
        return workStart;
    }

    public void setWorkStart(long workStart) {
        this.workStart = workStart;
    }

    public long getWorkEnd() {
        return workEnd;
    }

    public void setWorkEnd(long workEnd) {
        this.workEnd = workEnd;
    }

    public long getRestStart() {
        return restStart;
    }

    public void setRestStart(long restStart) {
        this.restStart = restStart;
    }

    public long getRestEnd() {
        return restEnd;
    }

    public void setRestEnd(long restEnd) {
        this.restEnd = restEnd;
    }

    public boolean isRest() {
        return rest;
    }

    public void setRest(boolean rest) {
        this.rest = rest;
    }

    public long getObjectId() {
        return objectId;
    }
}
