package com.gardevik.scheduling.entity;

/**
 * A column of the enterprise situation table; selected shows the column.
 */
public class EnterpriseSituationRowEntity {

    private String name;
    private boolean selected;

    public EnterpriseSituationRowEntity(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
