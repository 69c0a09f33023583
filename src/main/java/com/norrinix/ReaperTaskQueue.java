package com.norrinix;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the networks' app ids while a config is saved; flush makes them the current set (one
 * per ads_name and app id), for the engine to set the networks up with.
 */
public class ReaperTaskQueue {
    public static ReaperTaskQueue instance;

    public final Map<String, AdsAppInfo> pending = new LinkedHashMap<>();
    public volatile List<AdsAppInfo> appInfos = new ArrayList<>();

    public static synchronized ReaperTaskQueue getInstance(Context context) {
        if (instance == null) {
            instance = new ReaperTaskQueue();
        }
        return instance;
    }

    public synchronized void enqueue(AdsAppInfo info) {
        pending.put(info.adsName + "_" + info.appId, info);
    }

    public synchronized void flush() {
        appInfos = new ArrayList<>(pending.values());
        pending.clear();
    }

    public List<AdsAppInfo> getAppInfos() {
        return appInfos;
    }
}
