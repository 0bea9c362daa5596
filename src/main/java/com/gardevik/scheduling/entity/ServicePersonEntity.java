/*
 * Read-only name and mobile number of a support contact; there are no setters.
 */
package com.gardevik.scheduling.entity;

/**
 * A customer service contact.
 */
public class ServicePersonEntity {

    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
