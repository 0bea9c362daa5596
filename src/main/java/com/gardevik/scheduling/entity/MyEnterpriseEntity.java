/*
 * Plain holder for the current enterprise's id, name and logo, with a public no-arg constructor
 * and a setter for each field, so it can be rebuilt from stored JSON or filled by hand.
 */
package com.gardevik.scheduling.entity;

/**
 * The enterprise the user works in, kept as JSON in the preferences.
 */
public class MyEnterpriseEntity {

    private long objectId;
    private String name;
    private String logo;

    public MyEnterpriseEntity() {
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
