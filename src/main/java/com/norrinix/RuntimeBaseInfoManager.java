/*
 * Keeps the runtime-info switch in the static ProviderUris.switchStatus, read from the key
 * runtime_switch in RuntimePropertyStore, where only the value "1" turns it on. The insert methods
 * write to BaseComponentStore or RuntimeInfoStore only while that cached switch is non-zero. They
 * check the last value read or written and don't query the store. A ContentObserver on
 * ProviderUris.runtimeSwitchUri sends a message to RuntimePropertyHandler, which runs on
 * ReaperHandlerThread's looper and re-reads the switch from the store. Most public methods are
 * synchronized on the singleton, so store access is serialized across threads.
 */
package com.norrinix;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.common.Device;

import java.lang.ref.WeakReference;
import java.util.List;

public class RuntimeBaseInfoManager {

    /**
     * The what code the observer puts on its message and the handler tests for.
     */
    public static final int MSG_OPERATE_PROPERTY = 0;

    /**
     * Instance field, so the static readPropertySwitch repeats the same text as a literal.
     */
    public final String TAG = "RuntimeBaseInfoImpl";
    public static RuntimeBaseInfoManager instance;
    /**
     * Building the manager also builds this handler, which takes ReaperHandlerThread's looper, so
     * its messages are handled on that thread and not the caller's.
     */
    public RuntimePropertyHandler runtimePropertyHandler = new RuntimePropertyHandler();

    public RuntimeBaseInfoManager() {

    }

    public static RuntimeBaseInfoManager getInstance() {
        synchronized (RuntimeBaseInfoManager.class) {
            if (instance == null) {
                instance = new RuntimeBaseInfoManager();
            }
            return instance;
        }
    }

    /**
     * The store is written first, so if the insert throws, the in-memory switch keeps its old
     * value.
     */
    public synchronized void insertPropertySwitchStatus(Context context, int status) {
        try {
            Logger.d(TAG, "insertPropertySwitchStatus:" + status);
            // Only logs; the work still runs on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.d(TAG, "insertPropertySwitchStatus operate in main thread");
            }
            RuntimePropertyStore runtimeValue = new RuntimePropertyStore(context);
            runtimeValue.insertSwitchStatus(status);
            ProviderUris.switchStatus = status;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "insertPropertySwitchStatus:" + e.getMessage());
        }
    }

    public static void syncPropertySwitch(Context context) {
        readPropertySwitch(context);
    }

    /**
     * Each call registers another observer, so calling twice makes every change send two messages.
     * The context is held weakly, so once it is collected the messages do nothing.
     */
    public synchronized void registerSwitchObserver(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.d(TAG, "RuntimePropertyImpl operate in main thread");
            }
            ContentObserver observer = new RuntimeSwitchObserver(runtimePropertyHandler,
                    new WeakReference<>(context));
            Uri uri = ProviderUris.runtimeSwitchUri;
            // With notifyForDescendants true, changes to URIs beneath this one also trigger the
            // observer.
            context.getContentResolver().registerContentObserver(uri, true, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the store on every call instead of trusting the cached value; only status 1 counts
     * as open.
     */
    synchronized public boolean isPropertySwitchOpened(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.d(TAG, "propertySwitchOpened operate in main thread");
        }
        readPropertySwitch(context);
        return 1 == ProviderUris.switchStatus;
    }

    /**
     * Static so the handler can call it without the singleton. Exactly "1" gives 1, an empty or
     * null value or any other text gives 0, and an exception leaves the previous value in place.
     */
    public static void readPropertySwitch(Context context) {
        // 读取属性开关
        try {
            RuntimePropertyStore runtimeValue = new RuntimePropertyStore(context);
            String val = runtimeValue.queryValue("runtime_switch");
            if (TextUtils.isEmpty(val)) {
                Logger.d("RuntimeBaseInfoImpl", "operatePropertyStatus value == null");
                ProviderUris.switchStatus = 0;
            } else {
                ProviderUris.switchStatus = "1".equals(val) ? 1 : 0;
            }
        } catch (Exception e) {
            Logger.e("RuntimeBaseInfoImpl", "operatePropertyStatus error:" + e.getMessage());
        }
    }

    /**
     * The guards run in order (switch off, null context, empty list), each returning silently;
     * exceptions are printed and swallowed.
     */
    public synchronized void insertBaseComponentInfos(Context context, List<LogItem> list) {
        try {
            // Tests the last value read or written and doesn't query the store, so the switch must
            // have been read or set before anything is recorded.
            if (ProviderUris.switchStatus == 0) {
                Logger.d(TAG, "Ignore insert base component info.");
                return;
            }
            if (context == null) {
                return;
            }
            if (list == null || list.size() == 0) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.d(TAG, "BaseComponentImpl operate in main thread");
            }
            BaseComponentStore baseComponentInfo = new BaseComponentStore(context);
            baseComponentInfo.insertAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertBaseComponentInfo(Context context, LogItem info) {
        try {
            if (ProviderUris.switchStatus == 0) {
                Logger.d(TAG, "Ignore insert base component info.");
                return;
            }
            if (context == null) {
                return;
            }
            if (info == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.d(TAG, "BaseComponentImpl operate in main thread");
            }
            BaseComponentStore baseComponentInfo = new BaseComponentStore(context);
            baseComponentInfo.insert(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertRuntimeInfo(Context context, RuntimeInfo info) {
        try {
            if (ProviderUris.switchStatus == 0) {
                Logger.d(TAG, "Ignore insert runtime info.");
                return;
            }
            if (context == null) {
                return;
            }
            if (info == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.d(TAG, "RuntimeInfoImpl operate in main thread");
            }
            RuntimeInfoStore runtimeInfo = new RuntimeInfoStore(context);
            runtimeInfo.insert(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in try, so store errors reach the caller, unlike the insert methods.
     */
    public synchronized List<RuntimePropertyItem> queryRuntimePropertyList(Context context) {
        RuntimePropertyStore property = new RuntimePropertyStore(context);
        return property.queryAll();
    }

    public synchronized String queryRuntimeValue(Context context, String key) {
        RuntimePropertyStore property = new RuntimePropertyStore(context);
        return property.queryValue(key);
    }

    /**
     * The cache is updated before the store, so if saveValue throws, the cache still holds the new
     * value.
     */
    public synchronized void saveRuntimeProperty(Context context, String key, String value) {
        RuntimePropertyCache.getInstance().put(key, value);
        RuntimePropertyStore property = new RuntimePropertyStore(context);
        property.saveValue(key, value);
    }

    public synchronized void initPropertyStore(Context context) {
        ProviderUris.initUris(context);
    }

    /**
     * Brings back, at init, the runtime-info switch and the debug switches stored through
     * RuntimeContentProvider, and follows later changes of the runtime-info switch.
     */
    public void loadSwitches(Context context) {
        try {
            RuntimePropertyStore store = new RuntimePropertyStore(context);
            // Only these four keys are restored; a stored value enables a flag only when it is
            // exactly "true", any other non-empty text disables it, and a missing value leaves the
            // flag as it was.
            for (String key : new String[]{"debug.reaper.debug.mode", "debug.reaper.log.enabled",
                    "debug.reaper.ignore.newprotect", "debug.reaper.ignore.abroad"}) {
                String value = store.queryValue(key);
                if (!TextUtils.isEmpty(value)) {
                    applySwitch(key, "true".equals(value));
                }
            }
            // The switch is read before the observer is registered, so the status is current
            // before later changes are followed.
            readPropertySwitch(context);
            registerSwitchObserver(context);
        } catch (Exception e) {
            // One failure skips the remaining steps; for example, a failed query means the
            // observer is never registered.
            Logger.e(TAG, "loadSwitches error:" + e.getMessage());
        }
    }

    /** Sets the flag that a debug switch stands for. */
    public static void applySwitch(String key, boolean isEnabled) {
        // Unknown keys fall through every branch and change nothing.
        if ("debug.reaper.debug.mode".equals(key)) {
            Device.debugMode = isEnabled;
        } else if ("debug.reaper.log.enabled".equals(key)) {
            Logger.DEBUG = isEnabled;
        } else if ("debug.reaper.ignore.newprotect".equals(key)) {
            AdCacheManager.ignoreNewProtect = isEnabled;
        } else if ("debug.reaper.ignore.abroad".equals(key)) {
            AdCacheManager.ignoreAbroad = isEnabled;
        }
    }

    public void cleanAllRuntimeInfo(Context context) {
        try {
            // The clears run in sequence, and a throw stops the rest: if RuntimeInfoStore fails,
            // BaseComponentStore isn't cleared. ProviderUris.switchStatus is not reset here.
            new RuntimePropertyStore(context).clear();
            new RuntimeInfoStore(context).clear();
            new BaseComponentStore(context).clear();
        } catch (Exception e) {
            Logger.e(TAG, "cleanAllRuntimeInfo error:" + e.getMessage());
        }
    }

    /**
     * An inner class, so it reaches the manager's runtimePropertyHandler; the handler passed in
     * goes to ContentObserver, which delivers onChange on that handler's thread.
     */
    public class RuntimeSwitchObserver extends ContentObserver {
        public Handler handler;
        public WeakReference<Context> contextRef;

        public RuntimeSwitchObserver(Handler handler, WeakReference<Context> contextRef) {
            super(handler);
            this.handler = handler;
            this.contextRef = contextRef;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The two-argument form below does the work; this one only defers to ContentObserver.
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.d(TAG, "onChange uri: " + uri.toString());
            super.onChange(selfChange, uri);
            if (runtimePropertyHandler != null) {
                // The message carries the weak reference, so a queued message doesn't keep the
                // context alive.
                Message msg = runtimePropertyHandler.obtainMessage();
                msg.obj = contextRef;
                msg.what = MSG_OPERATE_PROPERTY;
                runtimePropertyHandler.sendMessage(msg);
            }
        }
    }

    public static class RuntimePropertyHandler extends Handler {
        public final String TAG = "RuntimePropertyHandler";

        public RuntimePropertyHandler() {
            // Binding to ReaperHandlerThread's looper means handleMessage and the store read it
            // triggers run on that thread.
            super(ReaperHandlerThread.getInstance().getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == MSG_OPERATE_PROPERTY) {
                    // Any other object type is ignored; if the context has been collected the
                    // message is dropped.
                    if (msg.obj instanceof WeakReference) {
                        Context context = ((WeakReference<Context>) msg.obj).get();
                        if (context == null) {
                            return;
                        }
                        // A failure inside the re-read is caught and logged, so it never reaches
                        // the looper.
                        syncPropertySwitch(context);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "RuntimePropertyHandler error:" + e.getMessage());
            }
        }
    }
}
