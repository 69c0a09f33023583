package com.norrinix;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the networks' app ids while a config is saved (one per ads_name and app id); flush logs
 * them.
 */
public class ReaperTaskQueue {
    public static final String TAG = "ReaperTaskQueue";
    public static ReaperTaskQueue instance;

    public final Map<String, AdsAppInfo> pending = new LinkedHashMap<>();

    public static synchronized ReaperTaskQueue getInstance(Context context) {
        if (instance == null) {
            instance = new ReaperTaskQueue();
        }
        return instance;
    }

    public synchronized void enqueue(AdsAppInfo info) {
        pending.put(info.adsName + " " + info.appId, info);
    }

    public synchronized void flush() {
        Logger.debug(TAG, "ad networks in the config: " + pending.keySet());
        pending.clear();
    }
}
