package com.norrinix;

import android.content.Context;

import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the networks' app ids while a config is saved (one per ads_name and app id); flush sets
 * each network up through the SDK's ReaperCore.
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
        ReaperApi api = ReaperInit.getReaperApi();
        if (api != null && api.mInstance != null) {
            for (AdsAppInfo info : pending.values()) {
                api.mInstance.setUpNetwork(info);
            }
        }
        pending.clear();
    }
}
