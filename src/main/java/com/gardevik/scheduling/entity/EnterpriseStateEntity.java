/*
 * Holds an expiry time string, an identifier and an expired flag; identifier is read-only while
 * the other two have setters.
 */
package com.gardevik.scheduling.entity;

public class EnterpriseStateEntity {

    private String expireTime;
    private String identifier;
    private boolean isExpire;

    public String getIdentifier() {
        return identifier;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Named isIsExpire after the field isExpire, matching setIsExpire.
     */
    public boolean isIsExpire() {
        return isExpire;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }
}
