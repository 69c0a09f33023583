/*
 * Sends SDK log calls to android.util.Log, under the given tag or the default "Reaper" tag. The
 * short names d, i and e only forward to debug, info and error, and String.valueOf prints a null
 * message as "null".
 */
package com.norrinix;

import android.util.Log;

/**
 * The SDK's log. debug/d, info/i print only while {@link #DEBUG} is set (a debug build, or the
 * runtime switch of RuntimeContentProvider); warn, error/e and log always print.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "Reaper";

    /**
     * Public and mutable so the switch can be flipped at runtime; every debug and info call reads
     * it afresh.
     */
    public static boolean DEBUG = false;

    private Logger() {
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Writes at the same Log.i level as info, but without the DEBUG check.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
