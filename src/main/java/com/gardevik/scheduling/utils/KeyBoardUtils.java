/*
 * Static helpers that show or hide the soft keyboard through the InputMethodManager obtained from
 * the given activity.
 */
package com.gardevik.scheduling.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
    /**
     * 打开软键盘
     * @param mEditText 输入框
     * @param activity 上下文
     */
    public static void openKeybord(EditText mEditText, FragmentActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for this field; the toggle below then flips
        // the keyboard's current state, using SHOW_FORCED when it shows and HIDE_IMPLICIT_ONLY
        // when it hides.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    /**
     * 关闭软键盘
     * @param mEditText 输入框
     * @param activity 上下文
     */
    public static void closeKeybord(EditText mEditText, FragmentActivity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding is keyed to the field's window token, so the field must be attached to a window;
        // flag 0 adds no hide condition.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    /**
     * 关闭软键盘
     * @param activity
     */
    public static void closeKeybord(FragmentActivity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the decor view's token, so it hides the keyboard for the activity's window without
        // needing the focused field.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

    }

}
