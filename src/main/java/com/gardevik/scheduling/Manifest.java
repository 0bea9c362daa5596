/*
 * Exposes one custom permission name as a string constant, nested under a class called permission.
 */
package com.gardevik.scheduling;

/**
 * 自定义权限
 */

public final class Manifest {
    public static final class permission {
        /**
         * 自定义权限
         */
        public static final String JPUSH_MESSAGE = "com.gardevik.scheduling.permission.JPUSH_MESSAGE";
    }
}
