/*
 * Pairs a date string with a list of MySchedulingItemEntity entries, both with getters and setters
 * that store and return values as given.
 */
package com.gardevik.scheduling.entity;

import java.util.List;

/**
 * 我的值班表
 */
public class MySchedulingEntity {

    private String date;
    private List<MySchedulingItemEntity> scheduling;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MySchedulingItemEntity> getScheduling() {
        return scheduling;
    }

    public void setScheduling(List<MySchedulingItemEntity> scheduling) {
        this.scheduling = scheduling;
    }


}
