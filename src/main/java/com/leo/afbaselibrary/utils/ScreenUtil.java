/*
 * Converts dp to pixels and reads the display size in pixels.
 */
package com.leo.afbaselibrary.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    /**
     * Uses the system density, so no context is needed.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
