/*
 * Wraps one StaffPerson in its own object type, with a getter and a setter for that person.
 */
package com.gardevik.scheduling.entity.staff;

import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;

public class RadioedEntity {

    private StaffPerson staffPerson;

    public RadioedEntity(StaffPerson staffPerson) {
        this.staffPerson = staffPerson;
    }

    public StaffPerson getStaffPerson() {
        return staffPerson;
    }

    public void setStaffPerson(StaffPerson staffPerson) {
        this.staffPerson = staffPerson;
    }
}
