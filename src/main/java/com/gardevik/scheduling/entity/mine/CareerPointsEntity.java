package com.gardevik.scheduling.entity.mine;

/**
 * One career-points record; totalScore is the running total the list header shows.
 */
public class CareerPointsEntity {

    private long createTime;
    private double score;
    private double totalScore;
    private String type;

    public long getCreateTime() {
        return createTime;
    }

    public double getScore() {
        return score;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public String getType() {
        return type;
    }
}
