package com.gardevik.scheduling.entity;

/**
 * Task counters of the task home: received, arranged by me, in copy, not yet rated.
 */
public class TaskStatisticsEntity {

    private int receiveTaskNum;
    private int arrangeTaskNum;
    private int duplicateTaskNum;
    private int notEvaluatedTaskNum;

    public int getReceiveTaskNum() {
        return receiveTaskNum;
    }

    public int getArrangeTaskNum() {
        return arrangeTaskNum;
    }

    public int getDuplicateTaskNum() {
        return duplicateTaskNum;
    }

    public int getNotEvaluatedTaskNum() {
        return notEvaluatedTaskNum;
    }
}
