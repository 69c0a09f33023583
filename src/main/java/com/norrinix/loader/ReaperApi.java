/*
 * Wraps a single ReaperCore held in mInstance; the wrapper's methods lock on the wrapper and
 * forward to the core, some first checking arguments with Preconditions or packing them into a map
 * through putParam. isValid is the only method that tolerates a null core; the others dereference
 * mInstance directly, so callers such as PersonalAdsSettings check the field before use.
 * ReaperInit builds one instance per process and rebuilds it when isValid is false.
 */
package com.norrinix.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.ReaperCore;
import com.norrinix.loader.listener.AppDialogClickListener;
import com.norrinix.loader.listener.ReaperViewListener;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk的统一管理功能
 */
public class ReaperApi {
    public final static String TAG = "ReaperApi";
    public ReaperCore mInstance;

    public ReaperApi(ReaperCore api, String version) {
        Logger.debug(TAG, "mInstance : " + api);
        mInstance = api;
    }

    /**
     * Same as the four-argument init with base64 set to false.
     */
    public synchronized void init(Context context, String appId, String appKey) {
        init(context, appId, appKey, false);
    }

    /**
     * Skips the put when the map is null, the key is null or empty, or the value is null, so the
     * map never gains a key mapped to null through this method.
     */
    public static void putParam(Map<String, Object> reportParam, String key, Object value) {
        if (reportParam != null && !TextUtils.isEmpty(key) && value != null) {
            reportParam.put(key, value);
        }
    }

    /**
     * putAll lets a key already in reportParam be overwritten by the value from props.
     */
    public static void putParam(Map<String, Object> reportParam, Map<String, Object> props) {
        if (reportParam != null && props != null) {
            reportParam.putAll(props);
        }
    }

    /**
     * 显示打开或者安装apk的弹框
     *
     * @param listener 用户关闭弹框及状态返回
     */
    public synchronized int showOpenOrInstallAppDialog(AppDialogClickListener listener) {
        return mInstance.showOpenOrInstallAppDialog(listener);
    }

    /**
     * 设为true时拦截apk下载
     */
    public synchronized void interceptApk(boolean intercept) {
        mInstance.interceptApk(intercept);
    }

    public synchronized void onAppEvent(Map<String, Object> eventMap) {
        mInstance.onAppEvent(eventMap);
    }

    public synchronized void onEvent(Map<String, Object> eventMap) {
        mInstance.onEvent(eventMap);
    }

    public synchronized void pauseApkDownload(String uuid) {
        Preconditions.checkNotEmpty(uuid, "uuid不能为空");
        mInstance.pauseApkDownload(uuid);
    }

    /**
     * A null category leaves the map empty, but the empty map is still passed to the core.
     */
    public synchronized void setAppCategory(String category) {
        Map<String, Object> map = new HashMap<String, Object>();
        putParam(map, "appCategory", category);
        mInstance.setAppCategory(map);
    }
    /**
     * 设置设备渠道
     */
    public synchronized void setCustomDeviceChannel(String customDeviceChannel) {
        mInstance.setCustomDeviceChannel(customDeviceChannel);
    }

    /**
     * 广告请求
     */
    public synchronized String requestAd(int reqMaxCount, String adPositionId, AdResponser adCallback,
            AdRequestPolicy policy) {
        // Same as the Activity overload with a null activity.
        return requestAd(null, reqMaxCount, adPositionId, adCallback, policy);
    }

    public synchronized String requestAd(Activity activity, int reqMaxCount, String adPositionId,
            AdResponser adCallback, AdRequestPolicy policy) {
        // The log line calls policy.getTypeName(), so a null policy throws NullPointerException
        // here, before the core is reached.
        Logger.debug(TAG, "ReaperApi.requestAd activity: " + activity + ", adCount=" + reqMaxCount +
                ", adPositionId=" + adPositionId + ", adRequestCallback=" + adCallback + ", strategy=" +
                policy.getTypeName() + ": " + policy);
        return mInstance.requestAd(activity, reqMaxCount, adPositionId, adCallback, policy);
    }

    /**
     * 复杂广告接入api
     */
    public synchronized AdRequester getAdRequester(String adPositionId) {
        // The position id is checked before the AdRequester is built around this wrapper.
        Preconditions.checkNotEmpty(adPositionId, "adPositionId不能为空");
        return new AdRequester(this, adPositionId);
    }

    /**
     * 拦截toast显示
     */
    public synchronized void interceptToastShow(ShowToastListener toastListener) {
        mInstance.interceptToastShow(toastListener);
    }

    public synchronized void initConfigValue (Map<String, Object> map) {
        // A null or empty map is not passed to the core.
        if (map != null && !map.isEmpty()) {
            mInstance.initConfigValue(map);
        }
    }

    /**
     * 上报pv
     * @param adPositionId
     */
    public synchronized void reportPV(String adPositionId) {
        Preconditions.checkNotEmpty(adPositionId, "flag不能为空");
        mInstance.reportPV(adPositionId);
    }

    @Deprecated
    public synchronized void init(Context context, String appId, String appKey, boolean base64) {
        Preconditions.checkNotNull(context, "context不能为null");
        Preconditions.checkNotEmpty(appId, "appId不能为空");
        Preconditions.checkNotEmpty(appKey, "appKey不能为空");

        // The core receives the application context rather than the context the caller passed.
        Context applicationContext = context.getApplicationContext();
        mInstance.init(applicationContext, appId, appKey, base64);
    }

    /**
     * 获取当前设备的mac地址
     */
    public synchronized String getMacAddress(Context context) {
        Map<String, Object> props = new HashMap<String, Object>();
        // A null context leaves the map without the appContext entry.
        putParam(props, "appContext", context);
        return mInstance.getMacAddress(props);
    }

    public synchronized boolean isInit() {
        return mInstance.isInit();
    }

    /**
     * True as soon as a core is attached; whether that core has been initialised is what isInit
     * reports.
     */
    public synchronized boolean isValid() {
        return mInstance != null;
    }

    /**
     * 视图外部交互监听注册
     * @param viewListener
     */
    public synchronized void setViewOutListener(ReaperViewListener viewListener) {
        mInstance.setViewOutListener(viewListener);
    }

    /**
     * 设置广告apk状态监听，为null时忽略
     * @param adApkListener
     */
    public synchronized void setAdApkListener(AdApkListener adApkListener) {
        // A null listener returns early, so the core is not called at all.
        if(adApkListener == null){
            return;
        }
        mInstance.setAdApkListener(adApkListener);
    }

    /**
     * 设置新手保护状态
     * @param enable
     */
    public synchronized void ignoreNoviceProtection(boolean enable) {
        mInstance.ignoreNoviceProtection(enable);
    }

    /**
     * 设置新手保护状态为true
     */
    public synchronized void ignoreNoviceProtection() {
        // Same as ignoreNoviceProtection(true).
        mInstance.ignoreNoviceProtection(true);
    }
}
