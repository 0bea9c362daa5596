package com.leo.afbaselibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the live activities, in the order they were created. The base activity adds itself in
 * onCreate and removes itself in onDestroy.
 */
public class ActivityUtil {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created live activity, or null.
     */
    public static Activity getCurActivity() {
        int size = activities.size();
        return size > 0 ? activities.get(size - 1) : null;
    }

    /**
     * The live activity created before the current one (the screen it was opened from), or null.
     */
    public static Activity getLastActivity() {
        int size = activities.size();
        return size > 1 ? activities.get(size - 2) : null;
    }
}
