// Stand-in for the kingyon pay library, written for this project. BILLING STAND-IN: the Alipay SDK
// is not part of this build, so every payment answers unpaid.
package com.kingyon.paylibrary.alipay;

import android.content.Context;
import android.util.Log;

import com.leo.afbaselibrary.utils.WeakHandler;

public class AliPayUtils {
    /** The message what that carries an Alipay result string in obj. */
    private static final int SDK_PAY_FLAG = 1;

    private final WeakHandler handler;

    public AliPayUtils(Context context, WeakHandler handler) {
        this.handler = handler;
    }

    /**
     * Reports the order as not paid: resultStatus 4000 (payment failed), because no Alipay client
     * can be reached from this build.
     */
    public void pay(AliPayOrder order) {
        Log.w("AliPayUtils", "Alipay is not available in this build; order not paid");
        handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG,
                "resultStatus={4000};result={};memo={支付宝不可用}"));
    }
}
