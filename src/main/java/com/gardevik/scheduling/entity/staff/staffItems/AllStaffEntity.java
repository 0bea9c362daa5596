package com.gardevik.scheduling.entity.staff.staffItems;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole staff tree: every location (with its groups) and every person.
 */
public class AllStaffEntity {

    private ArrayList<StaffLocation> location;
    private List<StaffPerson> staff;

    public ArrayList<StaffLocation> getLocation() {
        return location;
    }

    public List<StaffPerson> getStaff() {
        return staff;
    }
}
