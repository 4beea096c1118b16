package com.zalrilin.qile.util;

import android.util.Log;

/**
 * Log switch for the whole SDK layer: i and d print only in debug mode, e always prints.
 */
public class LogUtil {
    private static boolean isDebug = true;

    public static void debug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
