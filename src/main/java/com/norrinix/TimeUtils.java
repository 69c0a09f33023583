package com.norrinix;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for logs, and date strings turned into millisecond time stamps.
 */
public final class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    public static String format(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" (or a plain number) to a millisecond time stamp string. */
    public static String toTimeStamp(String time) {
        if (TextUtils.isEmpty(time) || TextUtils.isDigitsOnly(time)) {
            return time;
        }
        try {
            return String.valueOf(new SimpleDateFormat(PATTERN, Locale.US).parse(time).getTime());
        } catch (Exception e) {
            return "";
        }
    }
}
