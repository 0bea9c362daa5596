package com.gardevik.scheduling.entity;

/**
 * Task counts per status, for the badges of the task list tabs.
 */
public class TaskCountEntity {

    private int unconfirmed;
    private int doing;
    private int noEvaluation;
    private int close;
    private int repeat;

    public int getUnconfirmed() {
        return unconfirmed;
    }

    public int getDoing() {
        return doing;
    }

    public int getNoEvaluation() {
        return noEvaluation;
    }

    public int getClose() {
        return close;
    }

    public int getRepeat() {
        return repeat;
    }
}
