package com.gardevik.scheduling.entity;

/**
 * A custom repeat interval, e.g. 3 and "天". unitType is the custom repeat type it was built for,
 * as a string, so a stale interval can be detected after the type changes.
 */
public class TaskRepetTimeEntity {

    private int num;
    private String unit;
    private String unitType;

    public TaskRepetTimeEntity(int num, String unit, String unitType) {
        this.num = num;
        this.unit = unit;
        this.unitType = unitType;
    }

    public int getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitType() {
        return unitType;
    }

    /**
     * The picker wheel labels its items with toString().
     */
    @Override
    public String toString() {
        return num + unit;
    }
}
