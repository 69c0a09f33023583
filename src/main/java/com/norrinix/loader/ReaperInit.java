/*
 * Creates and keeps the one ReaperApi per process. init builds the helper process names from the
 * package name and does nothing in those processes, returning the current sApi. In any other
 * process it builds a new ReaperApi over a fresh ReaperCore only when none exists or the existing
 * one is not valid, after recording the init start and the first-use time and initialising
 * ExtendParamCache. ReaperAdSDK.init and PersonalAdsSettings read the result.
 */
package com.norrinix.loader;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.norrinix.Logger;
import com.norrinix.MainProcessChecker;
import com.norrinix.PrefUtil;
import com.norrinix.Preconditions;
import com.norrinix.ReaperCore;
import com.norrinix.reaper.BumpVersion;
import com.norrinix.InitChecker;

public class ReaperInit {
    public static final String TAG = "ReaperInit";
    public static ReaperApi sApi;
    public static String PROCESS_NAME_WEBVIEW;
    public static String PROCESS_NAME_FILE_DOWNLOADER;
    public static String PROCESS_NAME_QOS;
    public static final boolean DEBUG_REAPER_PATCH = true;

    public static ReaperApi getReaperApi() {
        return sApi;
    }

    public static synchronized ReaperApi init(Context context) {
        Preconditions.checkNotNull(context, "context不能为null");

        int myUid = Process.myUid();
        int myPid = Process.myPid();
        int uid = context.getApplicationInfo().uid;
        String processName = MainProcessChecker.getProcessName(context);
        Logger.debug(TAG,  "Init ReaperApi, myUid: " +
                myUid + " myPid: " + myPid + " processName: " +
                processName + " uid: "+uid);
        // The names are rebuilt on every call; the webview name uses a dot and the others a colon,
        // e.g. package a.b gives "a.b.reaper.webview", "a.b:filedownloader" and "a.b:qos".
        PROCESS_NAME_WEBVIEW = context.getPackageName() + ".reaper.webview";
        PROCESS_NAME_FILE_DOWNLOADER = context.getPackageName() + ":filedownloader";
        PROCESS_NAME_QOS = context.getPackageName() + ":qos";
        if (TextUtils.equals(PROCESS_NAME_WEBVIEW, processName)
                || TextUtils.equals(PROCESS_NAME_FILE_DOWNLOADER, processName)
                || TextUtils.equals(PROCESS_NAME_QOS, processName)) {
            // the other processes
            Logger.warn("Init ReaperApi in webview process or file downloader process or qos process, ignore");
        } else {
            if (DEBUG_REAPER_PATCH) {
                // A uid mismatch is only logged; init carries on.
                if (myUid != uid) {
                    Logger.warn("Init ReaperApi in uid different from context will cause some problems, myUid: "+
                            myUid + " uid: "+uid);
                }
            }
            // main process
            if (sApi == null || !sApi.isValid()) {
                InitChecker.getInstance(context).recordInitStart();
                recordFirstUseTime(context);
                ExtendParamCache.init(context);
                ReaperCore api = new ReaperCore();
                sApi = new ReaperApi(api, BumpVersion.value());
            } else {
                Logger.warn(TAG, "already init, use : " + sApi);
            }
        }
        // In a helper process this is whatever sApi already holds there, which is null if no api
        // was created.
        return sApi;
    }

    /**
     * 记录应用首次启动时间
     * @param context
     */
    public static void recordFirstUseTime(Context context) {
        // Runs only while no first activation time is known, so the time is written once and then
        // kept.
        if(TextUtils.isEmpty(ExtendParamSetter.getFirstActivateTime())) {
            long firstUse = PrefUtil.getLong(context, "third_app_first_use", 0L);
            // A stored 0 counts as unset: the current time in milliseconds is saved under
            // "third_app_first_use", so later runs reuse the same value.
            if (firstUse == 0) {
                firstUse = System.currentTimeMillis();
                PrefUtil.putLong(context, "third_app_first_use", firstUse);
            }
            // The setter turns milliseconds into seconds, e.g. a stored 12345000 becomes "12345".
            ExtendParamSetter.setFirstActivateTime(firstUse);
        }
    }
}
