/*
 * Logs at info and error level through android.util.Log; String.valueOf turns a null message into
 * "null".
 */
package com.mivira.flutter.reaper_flutter_plugin.utils;

import android.util.Log;

/**
 * The plugin's log.
 */
public final class DemoLog {
    private DemoLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
