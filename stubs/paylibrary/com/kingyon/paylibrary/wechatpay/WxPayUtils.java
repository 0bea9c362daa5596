// Stand-in for the kingyon pay library, written for this project. BILLING STAND-IN: the WeChat SDK
// and app are not part of this build, so no WeChat payment is ever made or reported as paid.
package com.kingyon.paylibrary.wechatpay;

import android.content.Context;
import android.widget.Toast;

public class WxPayUtils {
    private final Context context;

    public WxPayUtils(Context context) {
        this.context = context;
    }

    /**
     * The order is not paid and no result is posted, so the payment screen stays open; the user
     * is told that WeChat Pay cannot be used.
     */
    public void payOrder(String orderJson) {
        Toast.makeText(context, "当前版本不支持微信支付", Toast.LENGTH_SHORT).show();
    }
}
