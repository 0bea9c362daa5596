/*
 * Holds one row of a coin bill; every field is read-only through getters.
 */
package com.gardevik.scheduling.entity.mine;

/**
 * One coin bill row: type 1 is a recharge, anything else a consumption.
 */
public class RechargeListEntity {

    /**
     * Money values are floats; amount and consumptionBalance come as stored, with no rounding or
     * sign handling in this class.
     */
    private float amount;
    private float consumptionBalance;
    private long createDate;
    private long orderId;
    private int type;
    private boolean haveInvoice;

    public float getAmount() {
        return amount;
    }

    public float getConsumptionBalance() {
        return consumptionBalance;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }

    public boolean isHaveInvoice() {
        return haveInvoice;
    }
}
