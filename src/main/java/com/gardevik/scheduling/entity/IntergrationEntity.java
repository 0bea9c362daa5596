package com.gardevik.scheduling.entity;

/**
 * One career point rule: what earns points and how many.
 */
public class IntergrationEntity {

    private String name;
    private double score;

    public String getName() {
        return name;
    }

    public double getScore() {
        return score;
    }
}
