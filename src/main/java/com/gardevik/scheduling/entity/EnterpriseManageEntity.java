package com.gardevik.scheduling.entity;

/**
 * Account state of the current enterprise. number is the purchased member count, memberCount the
 * members in use. Dates come formatted from the server.
 */
public class EnterpriseManageEntity {

    private String sn;
    private String createDate;
    private String expireTime;
    private int number;
    private int memberCount;
    private boolean expire;
    private boolean probabtionPeriod;
    private boolean trial;

    public String getSn() {
        return sn;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getNumber() {
        return number;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean isExpire() {
        return expire;
    }

    public boolean isProbabtionPeriod() {
        return probabtionPeriod;
    }

    public boolean isTrial() {
        return trial;
    }
}
