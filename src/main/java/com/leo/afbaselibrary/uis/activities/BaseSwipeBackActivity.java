package com.leo.afbaselibrary.uis.activities;

/**
 * Header screen that may be closed by a swipe from the left edge.
 */
public abstract class BaseSwipeBackActivity extends BaseHeaderActivity {

    // No swipe-back library is part of this build, so the gesture itself does not exist and the
    // flag is only recorded for the screens that turn it off.
    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}
