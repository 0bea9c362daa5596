/*
 * The class exposes only getters, so its fields are filled from outside by reflection. The manager
 * and each staff entry are StaffPerson rows, the same type the staff lists use.
 */
package com.gardevik.scheduling.entity.staff;

import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;

import java.util.List;

/**
 * A location as loaded for editing: place, coordinates, manager and staff.
 */
public class LocationEditEntity {

    private String name;
    private String address;
    /**
     * Unset coordinates read 0.0 for both latitude and longitude, which cannot be told apart from
     * a real point at 0,0.
     */
    private double latitude;
    private double longitude;
    private StaffPerson manager;
    private List<StaffPerson> staff;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public StaffPerson getManager() {
        return manager;
    }

    public List<StaffPerson> getStaff() {
        return staff;
    }
}
