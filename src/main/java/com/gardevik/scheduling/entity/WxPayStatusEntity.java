package com.gardevik.scheduling.entity;

/**
 * EventBus message with the result of a WeChat payment.
 */
public class WxPayStatusEntity {

    private boolean success;

    public WxPayStatusEntity(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
