/*
 * Static cache of string extension parameters, backed by PrefUtil storage, that triggers a config
 * refresh when a value changes. Before init provides a Context, saveExtendParam queues values in
 * needSaveProperties and starts a polling thread once. When the context appears, that thread posts
 * saveExtendParams2SP to AsyncHandler, which merges the queue into the map, persists it and may
 * schedule a refresh. After init, writes go straight to the map and storage, and reads fall back
 * to storage on a cache miss.
 */
package com.norrinix.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norrinix.AsyncHandler;
import com.norrinix.ConfigManager;
import com.norrinix.Logger;
import com.norrinix.PrefUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExtendParamCache {
    public static final String TAG = "ExtendParamCache";
    /**
     * Volatile because the polling thread reads it without taking the class lock, and it must see
     * the write made by init.
     */
    public static volatile Context mContext = null;
    public static final int EVENT_UPDATE_CONFIG = 1;
    public static LinkedHashMap<String, String> needSaveProperties = new LinkedHashMap<>();
    public static LinkedHashMap<String, String> extendParamMap = new LinkedHashMap<>();
    /**
     * Only read and set inside the synchronized saveExtendParam, so the thread is started at most
     * once. A second Thread.start would throw IllegalThreadStateException.
     */
    public static boolean threadStarted = false;
    public static Thread checkContextThread = new Thread() {
        @Override
        public void run() {
            Logger.d(TAG, "start run checkContextThread.");
            // Polls every 100 ms. An interrupt is logged and polling simply continues.
            while (mContext == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            AsyncHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "start save extend params to SP.");
                    saveExtendParams2SP();
                    Logger.d(TAG, "end save extend params to SP.");
                }
            });
        }
    };

    /**
     * Bound to the main looper, so forceUpdate runs on the main thread. Message codes other than
     * EVENT_UPDATE_CONFIG are ignored.
     */
    public static Handler updateConfigHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_UPDATE_CONFIG:
                    Logger.d(TAG, "updateConfig force.");
                    ConfigManager.forceUpdate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * loadExtendParams runs later, on AsyncHandler, and only fills keys that are still missing, so
     * values saved in the meantime are not overwritten.
     */
    public static synchronized void init(Context context) {
        mContext = context;
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                loadExtendParams();
            }
        });
    }

    /**
     * Returns "" before init. On a cache miss, the stored value, or "" if none, is cached even
     * when empty. Later misses then skip storage, and loadExtendParams will not replace that
     * entry.
     */
    public static synchronized String getExtendParam(String key) {
        String value = "";
        if (mContext != null) {
            if (extendParamMap.containsKey(key)) {
                value = extendParamMap.get(key);
            } else {
                value = PrefUtil.getString(mContext, key, "");
                Logger.d(TAG, "load extend param from SP. key: " + key + ", value: " + value);
                extendParamMap.put(key, value);
            }
        }
        return value;
    }

    /**
     * Covers only ExtendParamSetter.EXTEND_KEYS. It skips keys already cached and keys with no
     * stored value.
     */
    public static synchronized void loadExtendParams() {
        Logger.d(TAG, "loadExtendParams. start");
        for (String key : ExtendParamSetter.EXTEND_KEYS) {
            if (!extendParamMap.containsKey(key)) {
                String value = PrefUtil.getString(mContext, key, null);
                if (value != null) {
                    Logger.d(TAG, "loadExtendParams. key: " + key + ", value: " + value);
                    extendParamMap.put(key, value);
                }
            }
        }
        Logger.d(TAG, "loadExtendParams. end");
    }

    /**
     * Removing the pending message first restarts the 10-second timer. For example, changes at 0 s
     * and 4 s produce a single forceUpdate at about 14 s.
     */
    public static void updateConfig() {
        Logger.d(TAG, "updateConfig send update config message delay 10s");
        updateConfigHandler.removeMessages(EVENT_UPDATE_CONFIG);
        updateConfigHandler.sendEmptyMessageDelayed(EVENT_UPDATE_CONFIG, 10 * 1000);
    }

    /**
     * A null value is stored as "". After init, a refresh is scheduled only when the key was
     * already cached with a different value, so a first write of a new key persists without a
     * refresh. Before init, a later value for the same key replaces the queued one.
     */
    public static synchronized void saveExtendParam(String key, String value) {
        if (value == null) {
            value = "";
        }
        if (mContext == null) {
            Logger.d(TAG, "saveExtendParam. mContext == null, cached. key: " + key + ", value: " + value);
            // 保存到缓存
            needSaveProperties.put(key, value);
            if (!threadStarted) {
                threadStarted = true;
                checkContextThread.start();
            }
        } else {
            if (extendParamMap.containsKey(key)) {
                String oldVale = extendParamMap.get(key);
                Logger.d(TAG, "saveExtendParam. key: " + key + ", new value: " + value + ", old value: " + oldVale);
                if (!TextUtils.equals(value, oldVale)) {
                    // 不一样才需要重新请求config
                    updateConfig();
                }
            } else {
                Logger.d(TAG, "saveExtendParam. key: " + key + ", value: " + value);
            }
            extendParamMap.put(key, value);
            PrefUtil.putString(mContext, key, value);
        }
    }

    /**
     * Unlike saveExtendParam, a queued key that was never cached counts as a change here. Every
     * queued entry is merged and persisted, including unchanged ones, and the queue is emptied
     * under the class lock so no entry is applied twice.
     */
    public static synchronized void saveExtendParams2SP() {
        if (mContext == null || needSaveProperties.isEmpty()) {
            return;
        }
        boolean shouldUpdateConfig = false;
        Iterator<Map.Entry<String, String>> iterator = needSaveProperties.entrySet().iterator();
        Map<String, Object> extraMap = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            extraMap.put(key, value);
            if (extendParamMap.containsKey(key)) {
                String oldVale = extendParamMap.get(key);
                Logger.d(TAG, "saveExtendParams2SP. key: " + key + ", new value: " + value + ", old value: " + oldVale);
                if (TextUtils.equals(value, oldVale)) {
                    continue;
                }
            } else {
                Logger.d(TAG, "saveExtendParams2SP. key: " + key + ", value: " + value);
            }
            shouldUpdateConfig = true;
        }
        extendParamMap.putAll(needSaveProperties);
        needSaveProperties.clear();
        PrefUtil.putStrings(mContext, extraMap);
        Logger.d(TAG, "saveExtendParams2SP. shouldUpdateConfig: " + shouldUpdateConfig);
        if (shouldUpdateConfig) {
            updateConfig();
        }
    }
}
