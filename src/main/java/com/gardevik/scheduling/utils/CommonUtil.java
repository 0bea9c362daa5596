package com.gardevik.scheduling.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Small helpers shared by the screens: field text, device id, request bodies, format checks and
 * the confirm dialog.
 */
public class CommonUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    // Mainland mobile numbers: 11 digits, a leading 1 and a second digit from 3 to 9.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public interface DialogClickListener {
        void onSure();
    }

    /**
     * The text of a field with surrounding blanks removed; EditText is a TextView, so both use
     * this one.
     */
    public static String getEditText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * The phone's IMEI, or null without READ_PHONE_STATE or telephony; callers treat an empty
     * value as "no device id".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Wraps a JSON text as the request body of the @Body calls in NetApi.
     */
    public static RequestBody getRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }

    /**
     * Server sex code to the label shown: "M" 男, "F" 女; anything else is shown as sent.
     */
    public static String getSexStr(String sex) {
        if ("M".equals(sex)) {
            return "男";
        }
        return "F".equals(sex) ? "女" : sex;
    }

    /**
     * The reverse of getSexStr for the picker labels 男 / 女.
     */
    public static char sexStr2Char(String sexStr) {
        return "男".equals(sexStr) ? 'M' : 'F';
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Two decimals, rounded half up on the decimal form of the value, e.g. 2.5f gives "2.50" and
     * 2.675f gives "2.68".
     */
    public static String saveTwoFloat(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A 确定 / 取消 dialog with the given message. Only 确定 calls onSure; the caller shows it.
     */
    public static Dialog showDialog(Context context, String message, final DialogClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSure();
                    }
                })
                .create();
    }
}
