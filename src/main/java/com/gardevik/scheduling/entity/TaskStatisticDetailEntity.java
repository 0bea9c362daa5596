/*
 * Describes one row of task statistics; publisher and performer share a StaffBean type that
 * carries only a name.
 */
package com.gardevik.scheduling.entity;

/**
 * One task of the task statistics detail. completeTime is null while the task is not done.
 */
public class TaskStatisticDetailEntity {

    private String taskName;
    private StaffBean publisher;
    private StaffBean performer;
    private long createTime;
    /**
     * A boxed Long, so null can mean not done. Unboxing a null into a long, as in long t =
     * getCompleteTime(), throws NullPointerException, so check for null first.
     */
    private Long completeTime;
    private double integrationScore;
    /**
     * evaluated and scoring are separate fields; a false evaluated does not force scoring to 0
     * here.
     */
    private boolean evaluated;
    private float scoring;
    private String remark;

    public String getTaskName() {
        return taskName;
    }

    public StaffBean getPublisher() {
        return publisher;
    }

    public StaffBean getPerformer() {
        return performer;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getCompleteTime() {
        return completeTime;
    }

    public double getIntegrationScore() {
        return integrationScore;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public float getScoring() {
        return scoring;
    }

    public String getRemark() {
        return remark;
    }

    public static class StaffBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
