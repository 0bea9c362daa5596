// Stand-in for the kingyon pay library, written for this project. BILLING STAND-IN: no payment is
// ever made.
package com.kingyon.paylibrary.alipay;

/** The signed Alipay order string that the server returns for an order. */
public class AliPayOrder {
    private final String orderInfo;

    public AliPayOrder(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
