package com.gardevik.scheduling.entity;

/**
 * A weekday choice: id "1" (Monday) to "7" (Sunday) and its label.
 */
public class WeekEntity {

    private String id;
    private String name;

    public WeekEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The picker wheel labels its items with toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
