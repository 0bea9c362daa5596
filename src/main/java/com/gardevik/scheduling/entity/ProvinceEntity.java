package com.gardevik.scheduling.entity;

/**
 * A province, city or district of the address picker.
 */
public class ProvinceEntity {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getPickerViewText() {
        return name;
    }

    /**
     * The picker wheels label their items with toString().
     */
    @Override
    public String toString() {
        return getPickerViewText();
    }
}
