package com.gardevik.scheduling.entity.staff;

/**
 * A date row heading the entries of that day in the staff detail list.
 */
public class StaffDetailTimeEntity extends StaffDetailsItemEntity {

    private String date;

    public StaffDetailTimeEntity(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
