/*
 * Sets up the ad SDK once per application. A lazily created singleton holds the application
 * context, and initSdk runs MultiDex installation, Reflection.unseal and the WebView
 * data-directory setup before passing the InitAdBean values to the SDK. The SDK is configured only
 * when the current process is the main process, whose name equals the package name; other
 * processes stop after the WebView step. ExtendParamSetter values are set on the calling thread.
 * ReaperAdSDK.init and the ReaperCustomController flags run on a new background thread, so initSdk
 * returns before that work finishes.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.norrinix.loader.ExtendParamSetter;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.ReaperLocation;
import com.mivira.flutter.reaper_flutter_plugin.utils.DemoLog;

import me.weishu.reflection.Reflection;

/**
 * 初始化广告sdk
 */

public class InitAdSdkManager {

    /**
     * Volatile so that the double-checked locking in getSingleton hands other threads a fully
     * built instance.
     */
    private static volatile InitAdSdkManager initAdSdkManager = null;

    /**
     * Holds the application context, so the singleton does not keep a reference to an Activity the
     * caller may have passed.
     */
    private Context context;
    private String TAG = "InitAdSdkManager";
    /**
     * Set only after initReaperSdk returns in the main process, and reset on any thrown error, so
     * a failed call or a call from another process leaves it false and can run again.
     */
    private boolean hasInitial = false;

    private InitAdSdkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later arguments are ignored once the instance exists.
     */
    public static InitAdSdkManager getSingleton(Context context) {
        if (initAdSdkManager == null) {
            synchronized (InitAdSdkManager.class) {
                if (initAdSdkManager == null) {
                    initAdSdkManager = new InitAdSdkManager(context);
                }
            }
        }
        return initAdSdkManager;
    }

    /**
     * On API 28 and above, gives each process its own WebView data-directory suffix. A secondary
     * process uses its process name, or the package name plus its pid when the name cannot be
     * found. The main process uses the package name. Example: in process com.app:remote the suffix
     * is com.app:remote; if the lookup fails and the pid is 1234, the suffix is com.app1234.
     */
    private void fixWebView() {
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(context);
            String packageName = context.getPackageName();
            String suffix = packageName + android.os.Process.myPid();
            if (!TextUtils.isEmpty(processName)) {
                suffix = processName;
            }
            if (!packageName.equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix(suffix);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    WebView.setDataDirectorySuffix(packageName);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Finds the current process by matching Process.myPid() against ActivityManager's running
     * processes. Returns null for a null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * MultiDex and Reflection.unseal run first, and fixWebView runs before the SDK starts, because
     * WebView accepts a data-directory suffix only before it is first used in the process. A null
     * initAdBean throws at toString, and the catch below absorbs it.
     */
    public void initSdk(final InitAdBean initAdBean) {
        try {
            if (hasInitial) {
                DemoLog.i(TAG, "initSdk hasInitial " + hasInitial);
                return;
            }
            DemoLog.i(TAG, "initAdBean is " + initAdBean.toString());
            MultiDex.install(context);
            Reflection.unseal(context);
            fixWebView();
            // Only the main process, whose name equals the package name, initialises the SDK; a
            // null process name fails this check.
            if (TextUtils.equals(context.getPackageName(), getProcessName(context))) {
                initReaperSdk(initAdBean);
                hasInitial = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            hasInitial = false;
        }
    }

    /**
     * The extension parameters and channel id go to ExtendParamSetter synchronously on the
     * caller's thread. setFirstActivateTime has its own catch, so a failure there does not stop
     * the SDK from starting below.
     */
    private void initReaperSdk(final InitAdBean initAdBean) {
        //在子线程中初始化
        ExtendParamSetter.setExt1(initAdBean.getExt1());
        ExtendParamSetter.setExt2(initAdBean.getExt2());
        ExtendParamSetter.setExt3(initAdBean.getExt3());
        ExtendParamSetter.setExt4(initAdBean.getExt4());
        ExtendParamSetter.setChannelId(initAdBean.getChannelId());
        try {
            ExtendParamSetter.setFirstActivateTime(initAdBean.getFirstActiveTime());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        new Thread() {
            @Override
            public void run() {
                ReaperAdSDK.init(context, initAdBean.getAppId(), initAdBean.getAppKey());

                // 应用可以配置的参数
                ReaperCustomController.setCanUseLocation(initAdBean.isPermissionLocation());
                float[] location = initAdBean.getLocation();
                // Location is applied only when exactly two values are given, passed as
                // location[0] then location[1]; any other length leaves the location unset here.
                if (location != null && location.length == 2) {
                    ReaperCustomController.setReaperLocation(new ReaperLocation(location[0], location[1]));
                }
                ReaperCustomController.setCanUsePhoneState(initAdBean.isPermissionPhoneState());
                ReaperCustomController.setCanUseWifiState(initAdBean.isPermissionWifiState());
                ReaperCustomController.setCanUseWriteExternal(initAdBean.isPermissionWriteExternal());
                ReaperCustomController.setCanUseOaid(initAdBean.isPermissionOaid());
                ReaperCustomController.setDevImei(initAdBean.getImei());
                ReaperCustomController.setDevOaid(initAdBean.getOaid());
                ReaperCustomController.setCanUseAppList(initAdBean.isPermissionAppList());
            }
        }.start();
    }
}
