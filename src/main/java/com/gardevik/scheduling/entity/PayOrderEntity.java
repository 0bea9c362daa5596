package com.gardevik.scheduling.entity;

/**
 * A created payment order. parameter is the signed order string for Alipay.
 */
public class PayOrderEntity {

    private String parameter;

    public String getParameter() {
        return parameter;
    }
}
