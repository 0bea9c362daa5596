package com.gardevik.scheduling.entity;

/**
 * A group of a location in the sort list. isbottom marks the local placeholder row added at the
 * end of the list; it never comes from the server.
 */
public class GroupEntity {

    private long objectId;
    private String name;
    private boolean isbottom;

    public GroupEntity() {
    }

    public long getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public boolean isbottom() {
        return isbottom;
    }

    public void setIsbottom(boolean isbottom) {
        this.isbottom = isbottom;
    }
}
