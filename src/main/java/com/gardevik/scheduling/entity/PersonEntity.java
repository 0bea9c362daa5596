package com.gardevik.scheduling.entity;

/**
 * A staff member offered in a popup list.
 */
public class PersonEntity {

    private int objectId;
    private String name;

    public int getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    /**
     * The popups show these through an ArrayAdapter, which displays toString().
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
