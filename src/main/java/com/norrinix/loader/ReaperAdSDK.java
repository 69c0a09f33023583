/*
 * Public entry point that turns a ReaperApi into the load managers callers use. initConfigValue
 * stores a config map that init later hands to the api, so it only takes effect when called before
 * a successful init. init validates its arguments, obtains the api from ReaperInit, initialises
 * it, runs InitChecker and then replaces the default load managers with ones bound to that api.
 * mInited makes later init calls do nothing, and the static methods share the class lock.
 */
package com.norrinix.loader;

import android.content.Context;

import com.norrinix.AsyncHandler;
import com.norrinix.BaseLoadManager;
import com.norrinix.InitChecker;
import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.ReaperConfigUpdater;
import com.norrinix.ReaperDefaultLoadManager;
import com.norrinix.ReaperLoadManagerImpl;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReaperAdSDK {
    public final static String TAG = "ReaperAdSDK";

    /**
     * Both managers are the ReaperDefaultLoadManager instance until init succeeds.
     */
    public static ReaperInnerLoadManager innerLoadManager = ReaperDefaultLoadManager.getInstance();
    public static ReaperLoadManager loadManager = ReaperDefaultLoadManager.getInstance();
    public static Map<String, Object> config;
    public static final AtomicBoolean mInited = new AtomicBoolean(false);

    public synchronized static ReaperInnerLoadManager getInnerLoadManager() {
        return innerLoadManager;
    }

    public synchronized static ReaperLoadManager getLoadManager() {
        return loadManager;
    }

    /**
     * Returns true when this call or an earlier one succeeded. When ReaperInit.init returns null,
     * as it does in the webview, file downloader or qos process, nothing is marked done and a
     * later call may try again.
     */
    public synchronized static boolean init(Context context, String appId, String appKey) {
        if (!mInited.get()) {
            Preconditions.checkNotNull(context, "context不能为null");
            Preconditions.checkNotEmpty(appId, "appId不能为null或\"\"");
            Preconditions.checkNotEmpty(appKey, "appKey不能为null或\"\"");
            ReaperApi api = ReaperInit.init(context);
            if (api != null) {
                if (config != null) {
                    api.initConfigValue(config);
                }
                api.init(context, appId, appKey);
                InitChecker.getInstance(context).runInitCheck();
                // mInited is set only after both managers are replaced, so isInited returning true
                // means getLoadManager and getInnerLoadManager give the api-bound managers.
                loadManager = BaseLoadManager.create(context, api);
                innerLoadManager = ReaperLoadManagerImpl.getInstance(context, api);
                mInited.set(true);
                Logger.debug(TAG, "Init success.");
            } else {
                Logger.debug(TAG, "Init failed.");
            }
        } else {
            Logger.debug(TAG, "Already inited. ignore");
        }
        return mInited.get();
    }

    public synchronized static void initConfigValue(Map<String, Object> config) {
        Logger.debug(TAG, "initConfigValue");
        ReaperAdSDK.config = config;
    }

    public static synchronized boolean isInited() {
        return mInited.get();
    }

    /**
     * The lock only covers posting the task; ReaperConfigUpdater.update runs later on
     * AsyncHandler, so this returns before the configuration is applied.
     */
    public static synchronized void updateReaperConfigData(final Context context, final String reaperConfig) {
        Logger.debug(TAG, "updateReaperConfigData");
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                ReaperConfigUpdater.update(context, reaperConfig);
            }
        });
    }
}
