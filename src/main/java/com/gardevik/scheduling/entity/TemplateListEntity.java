/*
 * Holds one template row for a list; only the selection flag can change after creation.
 */
package com.gardevik.scheduling.entity;

/**
 * A saved scheduling template; choose marks the row picked in the list.
 */
public class TemplateListEntity {

    private long id;
    private String name;
    /**
     * A String, not an epoch long, so it is shown as received, with no date parsing here.
     */
    private String createDate;
    private String createrName;
    private boolean choose;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreaterName() {
        return createrName;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
