package com.gardevik.scheduling.entity;

/**
 * EventBus message with the number of persons listed for a location or a group.
 */
public class PersonCountEntity {

    private int count;
    private boolean location;
    private boolean group;

    public PersonCountEntity(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
