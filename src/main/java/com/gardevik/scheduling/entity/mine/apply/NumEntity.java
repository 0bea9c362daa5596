/*
 * Holds five integer counts, one per kind of application, each starting at zero until a setter
 * assigns it.
 */
package com.gardevik.scheduling.entity.mine.apply;

public class NumEntity {

    /**
     * Each count is a primitive int, so an absent value reads as zero rather than null and cannot
     * be told apart from a real count of zero.
     */
    private int applyIdentifier;
    private int applyChangeShift;
    private int applyLeave;
    private int applyChoose;
    private int applyFillCard;


    public int getApplyIdentifier() {
        return applyIdentifier;
    }


    public int getApplyChangeShift() {
        return applyChangeShift;
    }

    public void setApplyChangeShift(int applyChangeShift) {
        this.applyChangeShift = applyChangeShift;
    }

    public int getApplyLeave() {
        return applyLeave;
    }

    public void setApplyLeave(int applyLeave) {
        this.applyLeave = applyLeave;
    }

    public int getApplyChoose() {
        return applyChoose;
    }

    public void setApplyChoose(int applyChoose) {
        this.applyChoose = applyChoose;
    }

    public int getApplyFillCard() {
        return applyFillCard;
    }

    public void setApplyFillCard(int applyFillCard) {
        this.applyFillCard = applyFillCard;
    }
}
