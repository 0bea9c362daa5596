package com.gardevik.scheduling.entity;

/**
 * Price of an order, shown as the server sends it.
 */
public class OrderEntity {

    private String amount;

    public String getAmount() {
        return amount;
    }
}
