/*
 * Hands the object to the application's reference watcher for leak tracking; with no watcher set,
 * nothing happens.
 */
package com.gardevik.scheduling.utils;

import com.gardevik.scheduling.application.App;

public class LeakCanaryUtils {
    /**
     * 调试用
     * @param object
     */
    public static void watchLeakCanary(Object object){
        if(App.getRefWatcher() != null){
            App.getRefWatcher().watch(object);
        }
    }
}
