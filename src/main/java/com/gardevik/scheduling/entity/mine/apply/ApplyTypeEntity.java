package com.gardevik.scheduling.entity.mine.apply;

/**
 * One kind of application the user can file; type is sent with the new application.
 */
public class ApplyTypeEntity {

    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * The type picker shows each item through toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
