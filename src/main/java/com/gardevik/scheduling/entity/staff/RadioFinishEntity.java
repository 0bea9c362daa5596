/*
 * Pairs a StaffPerson with an int log value. The one-argument constructor leaves log at 0.
 */
package com.gardevik.scheduling.entity.staff;

import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;

public class RadioFinishEntity {

    private StaffPerson staffPerson;
    private int log;

    /**
     * Leaves log at its default 0, so callers cannot tell "no log" from a log of 0.
     */
    public RadioFinishEntity(StaffPerson staffPerson) {
        this.staffPerson = staffPerson;
    }

    public RadioFinishEntity(int log, StaffPerson staffPerson) {
        this.log = log;
        this.staffPerson = staffPerson;
    }

    public StaffPerson getStaffPerson() {
        return staffPerson;
    }

    public void setStaffPerson(StaffPerson staffPerson) {
        this.staffPerson = staffPerson;
    }

    public int getLog() {
        return log;
    }

    public void setLog(int log) {
        this.log = log;
    }
}
