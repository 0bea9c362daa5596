// Stand-in for the JPush Android SDK (cn.jpush.android.api), written for this project: there is no
// push service here; it only keeps the alias the app registers.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        log("init");
    }

    /** sequence identifies the request in the SDK's callbacks; this stand-in sends none. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        log("setAlias " + sequence + ": " + newAlias + (initialized ? "" : " (before init)"));
    }

    public static void deleteAlias(Context context, int sequence) {
        log("deleteAlias " + sequence + ": " + alias);
        alias = null;
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
