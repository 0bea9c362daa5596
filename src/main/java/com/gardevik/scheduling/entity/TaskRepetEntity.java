package com.gardevik.scheduling.entity;

/**
 * A repeat choice of the task pickers: its label and its type code.
 */
public class TaskRepetEntity {

    private String name;
    private int type;

    public TaskRepetEntity(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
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
