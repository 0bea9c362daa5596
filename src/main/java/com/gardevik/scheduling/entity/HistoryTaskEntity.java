/*
 * Pairs a date with a list of StaffDetailTaskEntity tasks.
 */
package com.gardevik.scheduling.entity;

import com.gardevik.scheduling.entity.staff.StaffDetailTaskEntity;

import java.util.List;

public class HistoryTaskEntity {

    private String date;
    private List<StaffDetailTaskEntity> tasks;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The accessors are named getTask and setTask while the field is tasks, and the setter keeps
     * the given list by reference.
     */
    public List<StaffDetailTaskEntity> getTask() {
        return tasks;
    }

    public void setTask(List<StaffDetailTaskEntity> task) {
        this.tasks = task;
    }



}
