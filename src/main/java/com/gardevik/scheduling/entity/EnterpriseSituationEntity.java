/*
 * Holds summary figures for one location: its id and name, a group count, the headcount, the day's
 * attendance and the branch total, each with a getter and setter.
 */
package com.gardevik.scheduling.entity;

public class EnterpriseSituationEntity {

    /**
     * All figures are primitive ints, so an unset value reads as 0 and cannot be told apart from a
     * real count of zero.
     */
    private int locationId;
    private String locationName;
    private int groupNumber;
    /**
     * 人员总数
     */
    private int personTotal;
    /**
     * 当日考勤人数
     */
    private int attendance;
    /**
     * 分店总数
     */
    private int locationTotal;

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getPersonTotal() {
        return personTotal;
    }

    public void setPersonTotal(int personTotal) {
        this.personTotal = personTotal;
    }

    /**
     * Returned as stored, with no check that it stays at or below personTotal.
     */
    public int getAttendance() {
        return attendance;
    }

    public void setAttendance(int attendance) {
        this.attendance = attendance;
    }

    public int getLocationTotal() {
        return locationTotal;
    }

    public void setLocationTotal(int locationTotal) {
        this.locationTotal = locationTotal;
    }
}
