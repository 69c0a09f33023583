package com.norrinix;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * Storage of the activation record. Days are counted between the activation time and the time
 * stamp of the latest config (both server time).
 */
public class ActiveStore {
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static boolean contains(Context context, String key) {
        return getString(context, key) != null;
    }

    public static String getString(Context context, String key) {
        return PrefUtil.getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        PrefUtil.putString(context, key, value);
    }

    public static int toDays(long millis) {
        return (int) (millis / DAY_MILLIS);
    }

    /** Days since (re)activation; 0 while either time is unknown. */
    public static int getIdleDays(Context context) {
        String active = getString(context, ActiveKeys.KEY_ACTIVE_TIME);
        String action = getString(context, ActiveKeys.KEY_ACTION_TIME);
        if (TextUtils.isEmpty(active) || TextUtils.isEmpty(action)) {
            return 0;
        }
        try {
            long activeTime = Long.parseLong(JSON.parseObject(active).getString(ActiveKeys.KEY_TIME_STAMP));
            return toDays(Long.parseLong(action) - activeTime);
        } catch (Exception e) {
            return 0;
        }
    }
}
