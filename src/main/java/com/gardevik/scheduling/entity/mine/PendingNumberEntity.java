/*
 * Holds two mutable integer counts, one for apply and one for check, read and written through
 * plain getters and setters with no checks.
 */
package com.gardevik.scheduling.entity.mine;

public class PendingNumberEntity {

    private int applyNumber;
    private int checkNumber;

    public int getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(int applyNumber) {
        this.applyNumber = applyNumber;
    }

    public int getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(int checkNumber) {
        this.checkNumber = checkNumber;
    }
}
