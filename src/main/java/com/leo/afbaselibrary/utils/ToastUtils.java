/*
 * Shows a short toast through the application context, so the toast keeps no reference to a passed
 * activity.
 */
package com.leo.afbaselibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
