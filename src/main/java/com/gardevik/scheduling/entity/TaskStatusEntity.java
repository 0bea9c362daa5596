package com.gardevik.scheduling.entity;

/**
 * A task status choice: its label and the status code sent to the server.
 */
public class TaskStatusEntity {

    private String name;
    private int type;

    public TaskStatusEntity(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The picker wheel labels its items with toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
