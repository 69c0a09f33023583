/*
 * Reads an Android system property with a fallback, and the screen size in pixels from the
 * context's display metrics.
 */
package com.mivira.flutter.reaper_flutter_plugin.utils;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * System properties (e.g. debug.reaper.skip_time, set with adb shell setprop) and screen size in px.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getProperty(String key, String defValue) {
        try {
            // An unset or empty property returns defValue, and so does any Throwable raised by the
            // lookup.
            String value = SystemProperties.get(key, "");
            return TextUtils.isEmpty(value) ? defValue : value;
        } catch (Throwable t) {
            return defValue;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
