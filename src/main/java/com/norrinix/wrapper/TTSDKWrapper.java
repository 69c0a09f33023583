/*
 * Adapts the TTAdSdk ad library to the RequestSDKWrapper contract. setConfig starts the library on
 * the main thread and sets the volatile initialized flag when init succeeds, and createRequester
 * hands out TTAdRequester instances that do the actual loads. Each requester's performRequest
 * first waits briefly for that flag, then routes on the request's adsAdvType string and policy
 * type. A composite policy of type 6 is unwrapped into the concrete policy before a request method
 * builds an AdSlot and passes a load listener. Native ads are parsed into AdInfo2 and inflated
 * into views, and download-type ads get a per-ad listener, kept in a map keyed by ad uuid, that
 * forwards progress to the app's DownloadCallback.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norrinix.AdCallback;
import com.norrinix.AdErrorCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdRequestParams;
import com.norrinix.AdRequestResult;
import com.norrinix.AdShowHelper;
import com.norrinix.DownloadCallback;
import com.norrinix.Util;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.NetworkUtil;
import com.norrinix.PersonalAdsPrefs;
import com.norrinix.PrefUtil;
import com.norrinix.ScreenUtils;
import com.norrinix.SdkStatEvent;
import com.norrinix.StatusBarUtils;
import com.norrinix.common.Device;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.ReaperLocation;
import com.norrinix.loader.adspace.ServerVerificationOptions;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeDrawFeedAdListener;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.DrawFeedExpressPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeDrawFeedPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.norrinix.loader.view.SplashView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state shared with every TTAdRequester it creates: the initialized flag, the app's
 * download callback and the map of live download listeners.
 */
public class TTSDKWrapper extends RequestSDKWrapper {

    /**
     * Keyed by AdInfo2 uuid. bindDownloadListener adds entries, and a listener removes its own
     * entry when the download fails or the app is installed; a finished download alone leaves the
     * entry in place.
     */
    public Map<String, TTAppDownloadListener> downloadListeners;
    /**
     * Extra keys that the download listener writes into AdInfo2 as Boolean.TRUE and that
     * checkNeedUnlockKeyguard reads back.
     */
    public static final String ON_INSTALLED = "onInstalled";
    public static final String ON_DOWNLOAD_FINISHED = "onDownloadFinished";

    /**
     * The listener map is created here, so it is never null for any instance.
     */
    public TTSDKWrapper(Context appContext) {
        super(appContext);
        downloadListeners = new HashMap<>();
    }

    /**
     * This and the static methods below take the wrapper as an explicit argument and forward to
     * its fields or private methods, so code outside the instance can reach them.
     */
    public static boolean isInitialized(TTSDKWrapper wrapper) {
        return wrapper.initialized;
    }

    public static DownloadCallback getDownloadCallback(TTSDKWrapper wrapper) {
        return wrapper.downloadCallback;
    }

    public static Map getDownloadListeners(TTSDKWrapper wrapper) {
        return wrapper.downloadListeners;
    }

    /**
     * Returns the value that was just stored, not the previous one.
     */
    public static boolean setInitialized(TTSDKWrapper wrapper, boolean initialized) {
        wrapper.initialized = initialized;
        return initialized;
    }

    /**
     * Forwards to the private initSdk, which is synchronized, so calls made through this bridge
     * are serialized with setConfig's own init.
     */
    public static void initSdk(TTSDKWrapper wrapper, String appId, String appName, TTAdSdk.InitCallback initCallback) {
        wrapper.initSdk(appId, appName, initCallback);
    }

    /**
     * Forwards to the private mapper from the library's image mode to an AdInfo2 content type.
     */
    public static void parseImageMode(TTSDKWrapper wrapper, int imageMode, AdInfo2 adInfo) {
        wrapper.parseImageMode(imageMode, adInfo);
    }

    /**
     * Sends only the personal-ads data entry to the running library, built from the inherited
     * limitPersonalAds field; app id and the other init settings are not resent.
     */
    @Override
    public void onPersonalAdsChanged() {
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(buildPersonalData(limitPersonalAds))
                .build());
    }

    // ------ sdk version ------
    public static String sdkVersion = "4.2.5.2";
    /**
     * Built once from the default version string; setConfig rebuilds both fields from the version
     * the library reports, so log lines written before setConfig carry the default tag.
     */
    public static String logTag = "TTSDKWrapper_" + sdkVersion;
    public static String getLogTag() {
        return logTag;
    }

    /**
     * This wrapper does no direct loading. loadAd2, preloadAd and requestAd do nothing, requestAd
     * returns null, and real requests go through createRequester.
     */
    @Override
    public boolean supportsSplashAd() {
        return false;
    }

    @Override
    public boolean supportsRewardAd() {
        return false;
    }

    @Override
    public void loadAd2(AdInfo2 info, AdCallback cb) throws Exception {

    }

    @Override
    public void preloadAd(AdInfo2 info, AdCallback cb) throws Exception {

    }

    @Override
    public AdRequestResult requestAd(int requestType, AdInfo2 info) throws Exception {
        return null;
    }

    /**
     * Each call returns a new requester. As an inner class it reads this wrapper's initialized
     * flag, testMode and download state directly.
     */
    @Override
    public synchronized RequestSDKWrapper.AsyncAdRequester createRequester(AdRequestParams request, AdErrorCallback cb) {
        return new TTAdRequester(request, cb);
    }

    @Override
    public void setDownloadCallback(DownloadCallback cb) {
        // Listeners read this field when each event arrives rather than copying it at bind time,
        // so replacing the callback also affects listeners that are already bound.
        downloadCallback = cb;
    }

    @Override
    public String getSdkName() {
        return "chuanshanjia";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Static, so it is shared by every wrapper instance. setConfig only ORs into it, so once true
     * it stays true for the life of the process.
     */
    public static boolean testMode = false;
    public DownloadCallback downloadCallback;

    /**
     * Produces a one-element JSON array whose object has name personal_ads_type and value "1" when
     * limit is true, or "0" when it is false. For example, limit true gives an array holding the
     * single entry name=personal_ads_type, value="1".
     */
    private String buildPersonalData(boolean limit) {
        JSONArray dataArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", "personal_ads_type");
        jsonObject.put("value", limit? "1" : "0");
        dataArray.add(jsonObject);

        String result = dataArray.toString();
        Logger.debug(logTag, "getPersonalData. " + result);
        return result;
    }

    /**
     * Volatile because it is written from the init callback posted to the main thread and polled
     * from whatever thread runs waitForTtInit.
     */
    public volatile boolean initialized = false;

    /**
     * Reads the library version and the test flag, picks the app id and name, then posts the
     * actual init to the main thread; the method returns before init finishes.
     */
    @Override
    public void setConfig(Map<String, Object> params) {
        // Queries the library's ad manager for its version before init runs, so later log tags and
        // getSdkVersion report the real library version.
        sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
        logTag = "TTSDKWrapper_" + sdkVersion;

        // OR-assignment keeps a true value already set elsewhere; the device check can turn test
        // mode on but never off.
        testMode |= Device.isTestMode(getSdkName());
        Logger.debug(logTag, "init. TEST_MODE: " + testMode);

        // Taken from the config map without a check; a missing key leaves appId null, and that
        // value goes into the init config unchanged.
        String appId = (String) params.get("app_id");

        String appName = StatusBarUtils.getAppName(appContext);

        // In test mode both the app id and the app name are replaced, whatever the config map
        // held.
        if (testMode) { // 测试使用
            appId = "YOUR_TT_TEST_APP_ID";
            appName = "APP测试媒体";
        }

        // Cleared before posting so requesters created after this call wait for the new init to
        // report success instead of using an earlier one.
        initialized = false;
        // Copied into final locals because the anonymous task below captures them.
        final String taskAppName = appName;
        final String taskAppId = appId;
        MainThreadPoster.post(new MainThreadPoster.Task() {
            @Override
            public void run() {
                Logger.debug(logTag, "TTAd has init appName: " + taskAppName + ", appId: " + taskAppId);
                initSdk(taskAppId, taskAppName, new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int i, String s) {
                        // On failure initialized stays false, so every later performRequest spends
                        // the full wait in waitForTtInit before going on; an SdkStatEvent carrying
                        // the error code and message is dispatched.
                        Logger.error(logTag, "TTAd has init failed. code: " + i + ", msg: " + s);
                        SdkStatEvent event = new SdkStatEvent();
                        event.sdkName = getSdkName(); // 标记SDK的名字
                        event.sdkVersion = getSdkVersion(); // 版本
                        // startTime is an inherited field; the reported duration runs from it to
                        // the moment of the failure callback.
                        event.duration = System.currentTimeMillis() - startTime; // SDK初始化耗时
                        event.setErrorMessage("code: " + i + ", msg: " + s);
                        EventDispatcher.getInstance().dispatch(appContext, event);
                    }

                    @Override
                    public void success() {
                        // The flag is set before the status report, so requesters polling in
                        // waitForTtInit can proceed as soon as init succeeds.
                        initialized = true;
                        reportSdkStatus();
                    }
                });
            }
        });
    }

    /**
     * Maps the library's image mode onto an AdInfo2 content type. 5 or 15 gives 4; 3, 2 or 16
     * gives 3; 4 gives 5; any other value, including 0 or a negative, gives 1. For example,
     * imageMode 16 sets content type 3.
     */
    private void parseImageMode(int imageMode, AdInfo2 adInfo) {
        // 根据广告的图片类型设置内容类型
        Logger.debug(logTag, "parseNativeAd imageMode: " + imageMode
                + ", 3 大图 2小图 4 组图 5 视频 其它：未知类型");

        if (imageMode == 5
                || imageMode == 15) {
            adInfo.setContentType(4);
        } else if (imageMode == 3
                || imageMode == 2
                || imageMode == 16
        ) {
            adInfo.setContentType(3);
        } else if (imageMode == 4) {
            adInfo.setContentType(5);
        } else {
            adInfo.setContentType(1);
        }
    }

    /**
     * Synchronized, so overlapping init calls run one at a time. A Throwable thrown by init is
     * caught and printed; in that case the callback may not run and initialized then stays false.
     */
    private synchronized void initSdk(String appId, String appName, TTAdSdk.InitCallback initCallback) {
        try {
            TTAdSdk.init(appContext, buildConfig(appId, appName), initCallback);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Fixed options are set first; the direct-download network types, the privacy controller and
     * the personal-ads data are added below from host settings read at call time.
     */
    private TTAdConfig buildConfig(String appId, String appName) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                // 必填：设置appid
                .appId(appId)
                // 可选：模版渲染时是否使用TextureView播放视频
                .useTextureView(true)
                // 必填：设置app名字
                .appName(appName)
                // 可选：设置落地页主题
                .titleBarTheme(1)
                // 可选：设置是否允许sdk展示通知栏提示
                .allowShowNotify(NetworkUtil.isNotifyAllowed(appContext))
                // 可选：设置锁屏场景是否可以直接展示落地页：例如：激励视频的时候，锁屏后展示激励的页面
                .allowShowPageWhenScreenLock(true)
                // 可选：debug开关
                .debug(Logger.DEBUG)
                // 可选：是否支持使用多进程
                .supportMultiProcess(false);

        // Three cases: "ON" calls the no-argument form, "NOWIFI_ON" passes 4 alone, and any other
        // value, including null since TextUtils.equals accepts null, passes the five values 4, 2,
        // 3, 5, 6. The log lines name the constants these values stand for.
        String networkType = NetworkUtil.getDownloadNetworkSetting(appContext);
        if (TextUtils.equals(networkType, "ON")) {
            Logger.debug(logTag, "buildConfig. directDownloadNetworkType()");
            // 可选：设置允许弹出直接下载广告的网络类型-全部开启：在直接下载场景不需要二次确认弹框
            builder.directDownloadNetworkType();
        } else if (TextUtils.equals(networkType, "NOWIFI_ON")) {
            Logger.debug(logTag, "buildConfig. directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI)");
            builder.directDownloadNetworkType(4);
        } else {
            Logger.debug(logTag, "buildConfig. directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI," +
                    " TTAdConstant.NETWORK_STATE_2G, TTAdConstant.NETWORK_STATE_3G," +
                    " TTAdConstant.NETWORK_STATE_4G, TTAdConstant.NETWORK_STATE_5G)");
            builder.directDownloadNetworkType(
                    4,
                    2,
                    3,
                    5,
                    6);
        }

        // Each permission and device-id query is delegated to ReaperCustomController on every
        // call, so the host's current privacy choices apply whenever the library asks. alist
        // answers false in every case, and the MAC address comes from Device.
        builder.customController(new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return ReaperCustomController.isCanUseWifiState();
            }

            @Override
            public boolean alist() {
                return false;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return ReaperCustomController.isCanUseWriteExternal();
            }

            @Override
            public TTLocation getTTLocation() {
                // Returns null when the host has no location, so the library receives no
                // coordinates in that case.
                ReaperLocation location = ReaperCustomController.getReaperLocation();
                if (location != null) {
                    return new TTLocation(location.getLatitude(), location.getLongitude());
                }
                return null;
            }

            @Override
            public boolean isCanUseLocation() {
                return ReaperCustomController.isCanUseLocation();
            }

            @Override
            public String getDevOaid() {
                return ReaperCustomController.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return ReaperCustomController.isCanUseAndroidId();
            }

            @Override
            public String getDevImei() {
                return ReaperCustomController.getDevImei();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return ReaperCustomController.isCanUsePhoneState();
            }

            @Override
            public String getMacAddress() {
                return Device.getMacAddress(appContext);
            }
        });

        // The personal-ads flag is read from preferences at init time; later changes arrive
        // through onPersonalAdsChanged, which uses the inherited field instead.
        builder.data(buildPersonalData(PersonalAdsPrefs.isLimitPersonalAds(appContext)));

        return builder.build();

    }

    /**
     * Performs a single request described by AdRequestParams. The adNative field is created lazily
     * and reused by the reward, full-screen, insert-express and draw-feed paths, while the other
     * request methods create their own local TTAdNative, which hides the field.
     */
    public class TTAdRequester extends AsyncAdRequester {
        public TTAdNative adNative;
        /**
         * Explicit reference to the enclosing wrapper, which the listener classes can reach
         * through the requester.
         */
        public final TTSDKWrapper wrapper = TTSDKWrapper.this;

        public TTAdRequester(AdRequestParams request, AdErrorCallback cb) {
            super(request, cb);
        }

        /**
         * Static bridges that forward to this requester's private methods so the listener classes
         * can call them with an explicit requester argument.
         */
        public static View inflateNativeAdView(TTAdRequester requester, Context context, TTNativeAd nativeAd,
                NativePolicy policy, AdInfo2 adInfo, NativeViewBinder nativeViewBinder,
                SimpleNativeAdCallBack callBack, NativeAdRenderListener nativeAdRenderListener) {
            return requester.inflateNativeAdView(context, nativeAd, policy, adInfo,
                    nativeViewBinder, callBack, nativeAdRenderListener);
        }

        public static void requestSplashSafely(TTAdRequester requester, Activity activity, String codeId,
                SplashPolicy policy, AdLoadHelper.AdLoadCallback cb) {
            requester.requestSplashSafely(activity, codeId, policy, cb);
        }

        public static void addMediaExtraInfo(TTAdRequester requester, AdInfo2 adInfo, Map map) {
            requester.addMediaExtraInfo(adInfo, map);
        }

        public static void bindDownloadListener(TTAdRequester requester, AdInfo2 adInfo, Object ttAd) {
            requester.bindDownloadListener(adInfo, ttAd);
        }

        public static void checkNeedUnlockKeyguard(TTAdRequester requester, AdInfo2 adInfo) {
            requester.checkNeedUnlockKeyguard(adInfo);
        }

        public static void parseNativeAd(TTAdRequester requester, TTNativeAd ad, AdInfo2 adInfo) {
            requester.parseNativeAd(ad, adInfo);
        }

        /**
         * Loads through loadFullScreenVideoAd with orientation 1 and an express size equal to the
         * full screen in dp, the same slot as requestFullScreenVideo, but the result goes to
         * InsertExpressLoadListener. The adsAdvType argument is not read.
         */
        private void requestInsertExpressAd(Activity activity, String codeId, InteractionExpressPolicy policy, AdLoadHelper.AdLoadCallback cb, String adsAdvType) {
            if (testMode) {
                codeId = "901121073";
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setOrientation(1)
                    .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(appContext), ScreenUtils.getScreenHeightDp(appContext))
                    .build();

            InteractionExpressAdListener adListener = policy.getListener();
            // Reuses the requester's shared adNative once it exists, so repeated calls on one
            // requester create it only once.
            if (adNative == null) {
                adNative = TTAdSdk.getAdManager().createAdNative(appContext);
            }
            adNative.loadFullScreenVideoAd(adSlot, new InsertExpressLoadListener(this, activity, adListener, cb));
        }

        /**
         * Type 11 is used directly. Type 6 is unwrapped to its type 11 policy, which also replaces
         * the request's policy so later callbacks see the concrete one. Any other type fails as an
         * unsupported policy.
         */
        private void dispatchNativeDrawFeed(Activity activity, AdRequestPolicy policy, AdLoadHelper.AdLoadCallback cb, String adsAdvType) {
            if (policy.getType() == 11) {
                requestNativeDrawFeed(activity, request.getCodeId(), (NativeDrawFeedPolicy) policy, cb);
            } else if (policy.getType() == 6) {
                SupperPolicy supperPolicy = (SupperPolicy) policy;
                AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(11);
                if (realPolicy instanceof NativeDrawFeedPolicy) {
                    request.setPolicy(realPolicy);
                    requestNativeDrawFeed(activity, request.getCodeId(), (NativeDrawFeedPolicy) realPolicy, cb);
                } else {
                    failUnsupportedPolicyType(activity, "POLICY_NATIVE_DRAW_FEED");
                }
            } else {
                failUnsupportedPolicy(activity, policy);
            }
        }

        /**
         * Polls the flag every 50 ms for at most 60 rounds, about 3 s, and returns as soon as it
         * is true. After 60 rounds it only logs and returns, so the request goes on even if init
         * never succeeded. It blocks the calling thread for the whole wait.
         */
        private void waitForTtInit() {
            if (!initialized) {
                Logger.debug(logTag, "WAIT ttsdk init...");
                int i = 0;
                do {
                    if (initialized) {
                        return;
                    }
                    // An interrupt is printed and the loop continues; the sleep that threw has
                    // already cleared the interrupt status, so later sleeps are not cut short.
                    try {
                        // wait tt sdk init
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ++i;
                } while (i != 60);
                Logger.error(logTag, "has wait 3s, error maybe happen when init");
            }
        }

        /**
         * Waits for init, then routes on adsAdvType and the policy type. adsAdvType must be
         * non-null, since a switch on a null String throws NullPointerException. Only the splash
         * case hops to the main thread; every other case loads on the calling thread.
         */
        @Override
        public void performRequest(final Activity activity) {
            waitForTtInit();
            final AdRequestPolicy policy = request.getPolicy();
            final AdLoadHelper.AdLoadCallback cb = request.getLoadCallback();
            String adsAdvType = request.getAdsAdvType();
            Logger.debug(logTag, "The AdRequestPolicy type is " + policy.getTypeName() + ", adsAdvType = " + adsAdvType);
            // Type 6 marks a composite policy holding one concrete policy per type; its contents
            // are logged before it is unwrapped below.
            if (policy.getType() == 6) {
                Logger.debug(logTag,  "SupperPolicy: " + policy.toString());
            }
            switch(adsAdvType) {
                case "banner_adv":
                    // Each case below follows the same pattern: the matching concrete type is used
                    // directly, type 6 is unwrapped with getRequestPolicy and stored back with
                    // setPolicy, a missing or mismatched inner policy fails with a policy-type
                    // name, and any other type fails as unsupported.
                    if (policy.getType() == 4) { // 单一策略款
                        requestExpressBannerAd(activity, request.getCodeId(), (BannerPolicy) policy, cb);
                    } else if (policy.getType() == 6) {
                        SupperPolicy supperPolicy = (SupperPolicy) policy;
                        AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(4);
                        if (realPolicy instanceof BannerPolicy) {
                            request.setPolicy(realPolicy);
                            requestExpressBannerAd(activity, request.getCodeId(), (BannerPolicy) realPolicy, cb);
                        } else{
                            failUnsupportedPolicyType(activity, "POLICY_BANNER");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                // All five native ad kinds share one dispatcher; dispatchNativeType later resolves
                // the exact loader from adsAdvType or, for original_adv, from a policy extra.
                case "native_banner":
                case "native_feed":
                case "native_stream":
                case "native_interaction":
                case "original_adv":
                    dispatchNative(activity, policy, cb, adsAdvType);
                    break;
                case "native_express":
                    dispatchNativeExpress(activity, policy, cb);
                    break;
                case "interaction_expres":
                    if (policy.getType() == 8) {
                        requestInteractionExpressAd(activity, request.getCodeId(), (InteractionExpressPolicy) policy, cb);
                    } else if (policy.getType() == 6) {
                        SupperPolicy supperPolicy = (SupperPolicy) policy;
                        AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(8);
                        if (realPolicy instanceof InteractionExpressPolicy) {
                            request.setPolicy(realPolicy);
                            requestInteractionExpressAd(activity, request.getCodeId(), (InteractionExpressPolicy) realPolicy, cb);
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                case "draw_feed_express":
                    if (policy.getType() == 9) {
                        requestDrawFeedExpressAd(activity, request.getCodeId(), (DrawFeedExpressPolicy) policy, cb);
                    } else if (policy.getType() == 6) {
                        SupperPolicy supperPolicy = (SupperPolicy) policy;
                        AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(9);
                        if (realPolicy instanceof DrawFeedExpressPolicy) {
                            request.setPolicy(realPolicy);
                            requestDrawFeedExpressAd(activity, request.getCodeId(), (DrawFeedExpressPolicy) realPolicy, cb);
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_NAME_DRAW_FEED_EXPRESS");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;

                case "native_draw_feed":
                    dispatchNativeDrawFeed(activity, policy, cb, adsAdvType);
                    break;
                // The splash load is posted to the main thread and wrapped in requestSplashSafely,
                // so an exception thrown while loading becomes a failure callback.
                case "openapp_adv":
                    if (policy.getType() == 2) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                requestSplashSafely(activity, request.getCodeId(), (SplashPolicy) policy, cb);
                            }
                        });
                    } else if (policy.getType() == 6) {
                        SupperPolicy supperPolicy = (SupperPolicy) policy;
                        // Final so the posted task can capture the unwrapped policy.
                        final AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(2);
                        if (realPolicy instanceof SplashPolicy) {
                            request.setPolicy(realPolicy);
                            MainThreadPoster.post(new MainThreadPoster.Task() {
                                @Override
                                public void run() {
                                    requestSplashSafely(activity, request.getCodeId(), (SplashPolicy) realPolicy, cb);
                                }
                            });
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_SPLASH");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                case "video_adv":
                case "native_reward_adv":
                    // Only native_reward_adv selects the express variant, which adds a
                    // screen-sized express view and uses its own test code ids; video_adv loads
                    // without it.
                    boolean express = TextUtils.equals(adsAdvType, "native_reward_adv");
                    if (policy.getType() == 5) {
                        requestRewardVideo(activity, request.getCodeId(), (RewardeVideoPolicy) policy, cb, express);
                    } else if (policy.getType() == 6) {
                        SupperPolicy supperPolicy = (SupperPolicy) policy;
                        AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(5);
                        if (realPolicy instanceof RewardeVideoPolicy) {
                            request.setPolicy(realPolicy);
                            requestRewardVideo(activity, request.getCodeId(), (RewardeVideoPolicy) realPolicy, cb, express);
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_REWARD_VIDEO");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                // Routed to requestFullScreenVideo, while new_inter_express below builds the same
                // full-screen slot but hands the result to a different listener class.
                case "fullscreen_videoAd":
                    dispatchInteractionExpress(activity, policy, cb, adsAdvType);
                    break;
                case "new_inter_express":
                    if (policy.getType() == 8) {
                        requestInsertExpressAd(activity, request.getCodeId(), (InteractionExpressPolicy) policy, cb, adsAdvType);
                    } else if (policy.getType() == 6) {
                        SupperPolicy supperPolicy = (SupperPolicy) policy;
                        AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(8);
                        if (realPolicy instanceof InteractionExpressPolicy) {
                            request.setPolicy(realPolicy);
                            requestInsertExpressAd(activity, request.getCodeId(), (InteractionExpressPolicy) realPolicy, cb, adsAdvType);
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                default:
                    // Any adsAdvType not listed, including an empty string, ends in an
                    // unsupported-source failure.
                    failUnsupportedSource(activity);
                    break;
            }
        }

        /**
         * Width comes from the policy when positive, otherwise from the request; height comes from
         * the policy when positive, otherwise 0. For example, policy width 0 with request width
         * 360 and policy height -1 gives an express size of 360 by 0.
         */
        private void requestNativeDrawFeed(Activity activity, String codeId, NativeDrawFeedPolicy policy, AdLoadHelper.AdLoadCallback cb) {
            if (testMode) {
                codeId = "901121709";
            }

            Logger.debug(logTag, "requestNativeDrawFeedImpl codeId : " + codeId);

            final NativeDrawFeedAdListener nativeDrawFeedAdListener = policy.getListener();

            int requestWidth = request.getWidth();
            int policyViewWidth = policy.getViewWidth();
            int viewWidth = policyViewWidth > 0 ? policyViewWidth : requestWidth;

            int policyViewHeight = policy.getViewHeight();
            int viewHeight = policyViewHeight > 0 ? policyViewHeight : 0;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdCount(request.getAdCount())
                    .setExpressViewAcceptedSize(viewWidth , viewHeight)
                    .build();
            if (adNative == null) {
                adNative = TTAdSdk.getAdManager().createAdNative(appContext);
            }
            // The request's ad count is passed through, and the draw-feed listener receives the
            // policy so it can use both listeners.
            adNative.loadDrawFeedAd(adSlot, new DrawFeedAdLoadListener(this, activity, policy, nativeDrawFeedAdListener, cb));
        }

        /**
         * Type 8 is used directly and type 6 is unwrapped to its type 8 policy; both reach
         * requestFullScreenVideo.
         */
        private void dispatchInteractionExpress(Activity activity, AdRequestPolicy policy, AdLoadHelper.AdLoadCallback cb, String adsAdvType) {
            if (policy.getType() == 8) {
                requestFullScreenVideo(activity, request.getCodeId(), (InteractionExpressPolicy) policy, cb, adsAdvType);
            } else if (policy.getType() == 6) {
                SupperPolicy supperPolicy = (SupperPolicy) policy;
                AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(8);
                if (realPolicy instanceof InteractionExpressPolicy) {
                    request.setPolicy(realPolicy);
                    requestFullScreenVideo(activity, request.getCodeId(), (InteractionExpressPolicy) realPolicy, cb, adsAdvType);
                } else {
                    failUnsupportedPolicyType(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                }
            } else {
                failUnsupportedPolicy(activity, policy);
            }
        }

        /**
         * Uses a fresh local TTAdNative and the request's own width and height as the accepted
         * image size.
         */
        private void requestStreamAd(Activity activity, String codeId, NativePolicy policy, AdLoadHelper.AdLoadCallback cb) {
            if (testMode) {
                codeId = "945593053";
            }

            Logger.debug(logTag, "requestStreamAd codeId : " + codeId);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(appContext);

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(request.getWidth(), request.getHeight())
                    .setAdCount(request.getAdCount())
                    .build();

            adNative.loadStream(adSlot, new StreamAdLoadListener(this, activity, policy, cb));
        }

        /**
         * Requests a full-screen video with orientation 1 and an express size equal to the whole
         * screen in dp, ignoring any sizes in the policy or request.
         */
        private void requestFullScreenVideo(Activity activity, String codeId, InteractionExpressPolicy policy
                , AdLoadHelper.AdLoadCallback cb, String adsAdvType) {
            if (testMode) {
                codeId = "901121073";
            }

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setOrientation(1)
                    .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(appContext), ScreenUtils.getScreenHeightDp(appContext))
                    .build();

            InteractionExpressAdListener adListener = policy.getListener();
            if (adNative == null) {
                adNative = TTAdSdk.getAdManager().createAdNative(appContext);
            }
            adNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoLoadListener(this, activity, adListener, cb));
        }

        /**
         * Any Throwable from requestSplashAd is printed and turned into a REQUEST_IO_EXCEPTION
         * failure with code "0" and the throwable's details, so the caller's callback still hears
         * about it.
         */
        private void requestSplashSafely(Activity activity, String codeId, SplashPolicy policy, AdLoadHelper.AdLoadCallback cb) {
            try {
                requestSplashAd(activity, codeId, policy, cb);
            } catch (Throwable t) {
                t.printStackTrace();
                onAdRequestFailedCallback(activity, "REQUEST_IO_EXCEPTION", "0", Util.getThrowableInfo(t));
            }
        }

        /**
         * For original_adv the real native kind comes from the policy extra tt_native_type, and an
         * empty or missing extra fails as an unsupported source. native_banner loads a native ad
         * of type 1, native_interaction type 2, native_stream goes to the stream loader, and
         * anything else, native_feed included, goes to the feed loader. For example, original_adv
         * with the extra native_interaction ends in requestNativeAd with type 2.
         */
        private void dispatchNativeType(final Activity activity, NativePolicy policy, AdLoadHelper.AdLoadCallback cb, String adsAdvType) {
            String ttNativeType = adsAdvType;

            if (TextUtils.equals(adsAdvType, "original_adv")) {
                ttNativeType = policy.getExtra("tt_native_type");
                if (TextUtils.isEmpty(ttNativeType)) {
                    failUnsupportedSource(activity);
                    return;
                }
            }

            if (TextUtils.equals(ttNativeType, "native_banner")) {
                requestNativeAd(activity, request.getCodeId(), policy, cb, 1);
            } else if (TextUtils.equals(ttNativeType, "native_interaction")) {
                requestNativeAd(activity, request.getCodeId(), policy, cb, 2);
            } else if (TextUtils.equals(ttNativeType, "native_stream")) {
                requestStreamAd(activity, request.getCodeId(), policy, cb);
            } else {
                requestFeedAd(activity, request.getCodeId(), policy, cb);
            }
        }

        /**
         * Type 3 is used directly and type 6 is unwrapped to its type 3 policy before
         * dispatchNativeType picks the loader.
         */
        private void dispatchNative(final Activity activity, AdRequestPolicy policy, AdLoadHelper.AdLoadCallback cb, String adsAdvType) {
            if (policy.getType() == 3) {
                dispatchNativeType(activity, (NativePolicy) policy, cb, adsAdvType);
            } else if (policy.getType() == 6) {
                SupperPolicy supperPolicy = (SupperPolicy) policy;
                AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(3);
                if (realPolicy instanceof NativePolicy) {
                    request.setPolicy(realPolicy);
                    dispatchNativeType(activity, (NativePolicy) realPolicy, cb, adsAdvType);
                } else {
                    failUnsupportedPolicyType(activity, "POLICY_NATIVE");
                }
            } else {
                failUnsupportedPolicy(activity, policy);
            }
        }

        /**
         * In test mode the code id depends on two flags: express or not, and whether the
         * orientation equals 2, giving one of four fixed test ids.
         */
        private void requestRewardVideo(Activity activity, String codeId, RewardeVideoPolicy policy,
                                        AdLoadHelper.AdLoadCallback cb, boolean expressAd) {
            //拉取广告所在的横竖屏；
            int adOrientation = policy.getOrientation();
            if (testMode) {

                if (expressAd) {
                    if (policy.getOrientation() == 2) {
                        // 激励视频 选模版渲染
                        codeId = "901121543";
                    } else {
                        // 激励视频 选模版渲染
                        codeId = "901121593";
                    }
                } else {
                    if (policy.getOrientation() == 2) {
                        // 激励视频
                        codeId = "901121430";
                    } else {
                        // 激励视频
                        codeId = "901121365";
                    }
                }
            }

            Logger.debug(logTag, "requestRewardVideoAd orientation : " + adOrientation + ", isExpress: " + expressAd + ", codeId: " + codeId);

            final RewardedVideoAdListener adListener = policy.getListener();
            if (adNative == null) {
                adNative = TTAdSdk.getAdManager().createAdNative(appContext);
            }
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(adOrientation);
            // When present, the server-verification user id and custom data are attached. Macros
            // in the custom data are replaced using codeId after the test override, so in test
            // mode the test id is what gets substituted.
            ServerVerificationOptions options = policy.getServerVerificationOptions();
            if (options != null) {
                String uid = options.getUserId();
                String customData = options.getReplaceMacroCustomData(codeId, "chuanshanjia");
                Logger.debug(logTag, "requestRewardVideoAd set ServerVerificationOptions, userId : " + uid + ",customData : " + customData);
                builder.setUserID(uid);
                builder.setMediaExtra(customData);
            } else {
                Logger.debug(logTag, "requestRewardVideoAd ServerVerificationOptions is null");
            }
            //模板渲染，设置渲染宽高
            if (expressAd) {
                // Only the express variant gets an express size, set to the full screen in dp.
                builder.setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(appContext), ScreenUtils.getScreenHeightDp(appContext));
            }

            // The AdInfo2 is created before the load and handed to the listener, which fills it
            // once the ad arrives.
            AdInfo2 attachedAdInfo = request.createAdInfo();
            AdSlot adSlot = builder.build();
            adNative.loadRewardVideoAd(adSlot, new RewardVideoLoadListener(this, activity, adListener, attachedAdInfo, cb));
        }

        /**
         * nativeType is passed straight to setNativeAdType; in test mode type 2 selects one test
         * id and every other value the other.
         */
        private void requestNativeAd(Activity activity, String codeId, NativePolicy policy,
                                     AdLoadHelper.AdLoadCallback cb, int nativeType) {
            if (testMode) {
                if (nativeType == 2) {
                    codeId = "901121435";
                } else {
                    codeId = "901121423";
                }
            }

            Logger.debug(logTag, "requestNativeAd codeId : " + codeId);
            // A fresh local TTAdNative is created on each call, separate from the requester's
            // shared one.
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(appContext);

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(request.getWidth(), request.getHeight())
                    .setNativeAdType(nativeType)
                    .setAdCount(request.getAdCount())
                    .build();

            adNative.loadNativeAd(adSlot, new TtNativeAdLoadListener(this, activity, policy, cb));
        }

        /**
         * Feed loads use the request's width and height as the accepted image size and the
         * request's ad count.
         */
        private void requestFeedAd(Activity activity, String codeId, NativePolicy policy,
                                   AdLoadHelper.AdLoadCallback cb) {
            if (testMode) {
                codeId = "901121737";
            }

            Logger.debug(logTag, "requestFeedAd codeId : " + codeId);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(appContext);

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(request.getWidth(), request.getHeight())
                    .setAdCount(request.getAdCount())
                    .build();

            adNative.loadFeedAd(adSlot, new TtFeedAdLoadListener(this, activity, policy, cb));
        }

        /**
         * Copies fields from a loaded native ad into AdInfo2. Video duration is read only for
         * TTFeedAd and truncated to int, so 15.8 becomes 15. A null or empty image list leaves the
         * image fields as they were.
         */
        private void parseNativeAd(TTNativeAd ad, AdInfo2 adInfo) {
            // 视频广告独有参数
            if (ad instanceof TTFeedAd) {
                double videoDuration = ((TTFeedAd) ad).getVideoDuration();
                Logger.debug(logTag, "parseNativeAd videoDuration: " + videoDuration);
                adInfo.setVideoDuration((int) videoDuration);
            }

            // 基本参数
            adInfo.setTitle(ad.getTitle());
            adInfo.setDesc(ad.getDescription());
            adInfo.setAdLogo(ad.getAdLogo());
            adInfo.setSource(ad.getSource());

            // 图片参数
            List<TTImage> images = ad.getImageList();
            if (images != null && !images.isEmpty()) {
                int imgListSize = images.size();
                Logger.debug(logTag, "parseNativeAd imageUrlListSize: " + imgListSize);
                // A single image is used only when it is non-null and valid. With several images
                // every non-null URL is kept without a validity check, and the size is overwritten
                // on each pass, so for three images the third one's size remains.
                if (imgListSize == 1) {  // 单图，返回图片宽高
                    TTImage image = images.get(0);

                    if (image != null && image.isValid()) {
                        adInfo.setImageUrl(image.getImageUrl());
                        adInfo.setImageSize(image.getWidth(), image.getHeight());
                    }
                } else {
                    List<String> imageUrlList = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        final TTImage image = images.get(i);
                        if (image != null) {
                            imageUrlList.add(image.getImageUrl());
                            adInfo.setImageSize(image.getWidth(), image.getHeight());
                        }
                    }
                    adInfo.setImageUrls(imageUrlList);
                }
            }

            // The content type is set from the image mode even when there are no images.
            int imageMode = ad.getImageMode();
            parseImageMode(imageMode, adInfo);

            final TTImage icon = ad.getIcon();
            if (icon != null && icon.isValid()) {
                adInfo.setIconUrl(icon.getImageUrl());
            }

            String btnText = ad.getButtonText();
            Logger.debug(logTag, "parseNativeAd buttonText: " + btnText);
            adInfo.setButtonText(btnText);

            // Only download-type interaction sets action type 2; other interaction types leave
            // whatever action type AdInfo2 already had.
            if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == ad.getInteractionType()) {
                adInfo.setActionType(2);
            }
            // Package name and price come from the ad's extra map; see addMediaExtraInfo.
            addMediaExtraInfo(adInfo, ad.getMediaExtraInfo());
        }

        /**
         * Builds the view for a native ad and registers it for clicks. Returns null when the
         * holder could not inflate its layout, so callers must handle a null view.
         */
        private View inflateNativeAdView(Context context, final TTNativeAd nativeAd, NativePolicy policy
                , AdInfo2 adInfo, NativeViewBinder nativeViewBinder,
                SimpleNativeAdCallBack callBack,  NativeAdRenderListener nativeAdRenderListener) {
            final NativeAdListener adListener = policy.getListener();

            //原生广告大图层容器
            NativeAdViewHolder adViewHolder = new NativeAdViewHolder(context, nativeViewBinder,
                    adListener, callBack, nativeAdRenderListener);

            if(!adViewHolder.isInflateLayout()) {
                Logger.error(logTag, "inflateNativeAdView adView is null");
                return null;
            }

            // 视频广告，画面部分区域
            if (nativeAd instanceof TTFeedAd) {
                // Image modes 5 and 15 get the ad's own view as the video area, and this happens
                // before inflate builds the final view. The video listener set below only logs
                // events.
                TTFeedAd ad = (TTFeedAd) nativeAd;
                if (ad.getImageMode() == 5
                        || ad.getImageMode() == 15
                ) {
                    adViewHolder.setVideoView(nativeAd.getAdView());
                }
                ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd videoAd) {
                        Logger.debug(logTag, "inflateNativeAdView, onVideoLoad. " + videoAd.getTitle());
                    }

                    @Override
                    public void onVideoError(int i, int i1) {
                        Logger.debug(logTag, "inflateNativeAdView, onVideoError. errorCode: " + i + ", extraCode: " + i1);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd videoAd) {
                        Logger.debug(logTag, "inflateNativeAdView, onVideoAdStartPlay. " + videoAd.getTitle());
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd videoAd) {
                        Logger.debug(logTag, "inflateNativeAdView, onVideoAdPaused. " + videoAd.getTitle());
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd videoAd) {
                        Logger.debug(logTag, "inflateNativeAdView, onVideoAdPaused. " + videoAd.getTitle());
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        Logger.debug(logTag, "inflateNativeAdView, onVideoAdContinuePlay. " + current + " , " + duration);
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd videoAd) {
                        Logger.debug(logTag, "inflateNativeAdView, onVideoAdPaused. " + videoAd.getTitle());
                    }
                });
            }

            //原生广告组装入口；
            final View adView = adViewHolder.inflate();

            // 下载类广告，绑定下载监听
            if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == nativeAd.getInteractionType()) {
                // Download ads are marked with action type 2 and get a download listener before
                // click registration, so progress events can reach the callback once the user
                // starts the download.
                adInfo.setActionType(2);
                bindDownloadListener(adInfo, nativeAd);
            }

            List<View> clickViews = new ArrayList<>();
            clickViews.add(adView);
            List<View> creativeViews = new ArrayList<>();
            // 部分广告（图片广告、组图广告）创意按钮可能为空，需要判空
            TextView creativeButton = adViewHolder.getCreativeButton();
            // Picture-only ads can lack a creative button, so the creative list may be empty while
            // the whole ad view stays clickable.
            if (creativeButton != null) {
                creativeViews.add(creativeButton);
            }
            // Clicks and creative clicks are reported through TtNativeAdInteractionListener, which
            // gets the policy listener, the simple callback and the AdInfo2.
            nativeAd.registerViewForInteraction(adView, clickViews, creativeViews,
                    new TtNativeAdInteractionListener(this, adListener, callBack, adInfo));
            Logger.debug(logTag, "inflateNativeAdView, InteractionType = " + nativeAd.getInteractionType() + ", adInfo:" + adInfo);

            return adView;
        }

        /**
         * Width comes from the policy when positive, else the request; height from the policy when
         * positive, else 0. The accepted image size is fixed at 640 by 320 whatever the request
         * says.
         */
        private void requestExpressBannerAd(Activity activity, String codeId, BannerPolicy policy
                , AdLoadHelper.AdLoadCallback cb) {
            if (testMode) {
                // 横版模板渲染
                codeId = "901121246";
            }

            Logger.debug(logTag, "requestExpressBannerAd codeId : " + codeId);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(appContext);

            BannerAdListener adListener = policy.getListener();

            int requestWidth = request.getWidth();
            int policyViewWidth = policy.getViewWidth();
            int viewWidth = policyViewWidth > 0 ? policyViewWidth : requestWidth;

            int policyViewHeight = policy.getViewHeight();
            int viewHeight = policyViewHeight > 0 ? policyViewHeight : 0;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(request.getAdCount())
                    .setExpressViewAcceptedSize(viewWidth, viewHeight)
                    .setImageAcceptedSize(640, 320)
                    .build();
            adNative.loadBannerExpressAd(adSlot, new NativeExpressLoadListener(this, activity, adListener, cb));

        }

        /**
         * Uses the same width and height fallback as the banner path, loads an interaction express
         * ad and hands the result to NativeExpressLoadListener2.
         */
        private void requestInteractionExpressAd(Activity activity, String codeId, InteractionExpressPolicy policy
                , AdLoadHelper.AdLoadCallback cb) {
            if (testMode) {
                // 模板渲染
                codeId = "901121133";
            }

            Logger.debug(logTag, "requestInteractionExpressAd codeId : " + codeId);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(appContext);

            InteractionExpressAdListener adListener = policy.getListener();

            int requestWidth = request.getWidth();
            int policyViewWidth = policy.getViewWidth();
            int viewWidth = policyViewWidth > 0 ? policyViewWidth : requestWidth;

            int policyViewHeight = policy.getViewHeight();
            int viewHeight = policyViewHeight > 0 ? policyViewHeight : 0;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(request.getAdCount())
                    .setExpressViewAcceptedSize(viewWidth, viewHeight)
                    .build();
            adNative.loadInteractionExpressAd(adSlot, new NativeExpressLoadListener2(this, activity, adListener, cb));

        }

        /**
         * Uses the same width and height fallback; the request's ad count goes into the slot and
         * the result goes to DrawFeedExpressLoadListener.
         */
        private void requestDrawFeedExpressAd(Activity activity, String codeId, DrawFeedExpressPolicy policy
                , AdLoadHelper.AdLoadCallback cb) {
            if (testMode) {
                // 模板渲染
                 codeId = "901121041";
            }

            Logger.debug(logTag, "requestDrawFeedExpressAd codeId : " + codeId);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(appContext);

            DrawFeedExpressAdListener adListener = policy.getListener();

            int requestWidth = request.getWidth();
            int policyViewWidth = policy.getViewWidth();
            int viewWidth = policyViewWidth > 0 ? policyViewWidth : requestWidth;

            int policyViewHeight = policy.getViewHeight();
            int viewHeight = policyViewHeight > 0 ? policyViewHeight : 0;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(request.getAdCount())
                    .setExpressViewAcceptedSize(viewWidth, viewHeight)
                    .build();
            adNative.loadExpressDrawFeedAd(adSlot, new DrawFeedExpressLoadListener(this, activity, adListener, cb));

        }

        /**
         * Sizes are in pixels. The height is raised to the stored splash container height when it
         * is smaller, then a zero width or height falls back to the screen size, and both are
         * converted to dp for the express size.
         */
        private void requestSplashAd(Activity mActivity, String codeId, SplashPolicy mPolicy, AdLoadHelper.AdLoadCallback mCb) {
            if (testMode) {
                codeId = "801121648";
            }

            Logger.debug(logTag, "requestSplashAd codeId : " + codeId);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(appContext);

            SplashAdListener adListener = mPolicy.getListener();

            int policyViewWidth = mPolicy.getViewWidth();
            int policyViewHeight = mPolicy.getViewHeight();

            int containerHeight = PrefUtil.getInt(appContext, SplashView.KEY_SPLASH_CONTAINER_HEIGHT, 0);
            Logger.debug(logTag, "requestSplashAd origin viewWidth: " + policyViewWidth + ",viewHeight:" + policyViewHeight + ",containerHeight:" + containerHeight);

            // For example, policy 1080 by 0 with a stored container height of 1600 gives 1080 by
            // 1600, while policy 0 by 0 with no stored height gives the full screen size.
            if (policyViewHeight < containerHeight) { // 高度不小于容器高度
                policyViewHeight = containerHeight;
            }
            int viewWidth = policyViewWidth == 0? ScreenUtils.getScreenWidth(appContext) : policyViewWidth;
            int viewHeight = policyViewHeight == 0 ? ScreenUtils.getScreenHeight(appContext) : policyViewHeight;

            float viewWidthDP = ScreenUtils.px2dp(appContext, viewWidth);
            float viewHeightDP = ScreenUtils.px2dp(appContext, viewHeight);

            Logger.debug(logTag, "requestSplashAd fixed viewWidth: " + viewWidth + "px, viewWidthDP:"
                    + viewWidthDP + "dp, viewHeight:" + viewHeight + "px, viewHeightDP:" + viewHeightDP + "dp");

            // The image size gets the pixel values and the express size the dp values of the same
            // area.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(viewWidth, viewHeight)
                    .setExpressViewAcceptedSize(viewWidthDP, viewHeightDP)
                    .build();
            // timeout is an inherited field and is cast to int; the listener also gets the pixel
            // size for laying out the splash.
            adNative.loadSplashAd(adSlot, new TtSplashLoadListener(this, mActivity, viewWidth, viewHeight, mPolicy, adListener, mCb),
                    (int)timeout);
        }

        /**
         * Type 7 is used directly and type 6 is unwrapped to its type 7 policy; the failure name
         * reported is the same one the native path uses.
         */
        private void dispatchNativeExpress(Activity activity, AdRequestPolicy policy, AdLoadHelper.AdLoadCallback cb) {
            if (policy.getType() == 7) {
                requestExpressFeedAd(activity, request.getCodeId(), (NativeExpressPolicy) policy, cb);
            } else if (policy.getType() == 6) {
                SupperPolicy supperPolicy = (SupperPolicy) policy;
                AdRequestPolicy realPolicy = supperPolicy.getRequestPolicy(7);
                if (realPolicy instanceof NativeExpressPolicy) {
                    request.setPolicy(realPolicy);
                    requestExpressFeedAd(activity, request.getCodeId(), (NativeExpressPolicy) realPolicy, cb);
                } else {
                    failUnsupportedPolicyType(activity, "POLICY_NATIVE");
                }
            } else {
                failUnsupportedPolicy(activity, policy);
            }
        }

        /**
         * Uses the same width and height fallback as the banner path and a fixed 640 by 320
         * accepted image size.
         */
        private void requestExpressFeedAd(Activity activity, String codeId, NativeExpressPolicy policy, AdLoadHelper.AdLoadCallback cb) {
            if (testMode) {
                codeId = "901121253";
            }

            Logger.debug(logTag, "requestExpressFeedAd codeId : " + codeId);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(appContext);

            NativeExpressAdListener adListener = policy.getListener();

            int requestWidth = request.getWidth();
            int policyViewWidth = policy.getViewWidth();
            int viewWidth = policyViewWidth > 0 ? policyViewWidth : requestWidth;

            int policyViewHeight = policy.getViewHeight();
            int viewHeight = policyViewHeight > 0 ? policyViewHeight : 0;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(request.getAdCount())
                    .setExpressViewAcceptedSize(viewWidth, viewHeight)
                    .setImageAcceptedSize(640, 320)
                    .build();

            adNative.loadNativeExpressAd(adSlot, new NativeExpressListener(this, activity, adListener, cb));
        }

        /**
         * Unlocks the keyguard when the download listener has marked this ad as downloaded or
         * installed. The values under both keys are expected to be Boolean, since they are cast
         * without a check.
         */
        private void checkNeedUnlockKeyguard(AdInfo2 adInfo2) {
            Object installed = adInfo2.getExtra(ON_INSTALLED);
            Object downloaded = adInfo2.getExtra(ON_DOWNLOAD_FINISHED);
            Logger.debug(logTag, "checkNeedUnlockKeyguard onDownloadFinished: "
                    + downloaded + ", isInstalled: " + installed);
            if (downloaded != null && (Boolean) downloaded) {
                AdShowHelper.unlockKeyguard(appContext, null);
            } else if (installed != null && (Boolean) installed) {
                AdShowHelper.unlockKeyguard(appContext, null);
            }
        }

        /**
         * Creates one listener per ad, stores it by uuid, and attaches it to whichever of the four
         * supported ad types ttAd is. isStart makes onDownloadStart fire once per download, and
         * isStartForInstall lets onInstalled reach the callback only after an active download was
         * seen.
         */
        private void bindDownloadListener(final AdInfo2 adInfo, Object ttAd){
            TTAppDownloadListener ttDownList = new TTAppDownloadListener() {
                //用于区分开始下载
                public boolean isStart = false;
                // Set by the first active progress event and cleared after onInstalled is
                // reported, so a second install event without a new download is only logged.
                public boolean isStartForInstall = false;

                @Override
                public void onIdle() {
                    Logger.debug(logTag, "bindDownloadListener onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug(logTag, "bindDownloadListener onDownloadActive, isStart: " + isStart + ", totalBytes: " + totalBytes + ", currBytes: "
                            + currBytes + ", appName" + appName + ", fileName: "
                            + fileName);
                    // The first active event of a download fires onDownloadStart;
                    // onDownloadFinished clears isStart, so a later download on the same ad fires
                    // it again.
                    if (!isStart) {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadStart(adInfo);
                        }else {
                            Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the mCallback is null");
                        }
                        isStart = true;
                    }
                    if(!isStartForInstall ){
                        isStartForInstall = true;
                    }
                    // Progress is whole percent in long arithmetic before parsing back to int. For
                    // example, 25000 of 100000 bytes gives 25, and 999 of 1000 gives 99 because
                    // the division truncates. A total of 0 or less reports 0.
                    if (totalBytes>0){
                        String progress = (currBytes*100)/totalBytes+"";
                        Logger.debug(logTag, "bindDownloadListener onDownloadActive, progress: " + progress + ", appName" + appName + ", fileName: "
                                + fileName);
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadProgress(adInfo, Integer.parseInt(progress));
                        }else {
                            Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the mCallback is null");
                        }
                    }else {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadProgress(adInfo, 0);
                        }
                        Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the totalBytes is 0");
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    // A pause is only logged; the callback hears nothing.
                    Logger.debug(logTag, "bindDownloadListener onDownloadPaused, totalBytes: " + totalBytes + ", currBytes: "
                            + currBytes + ", appName" + appName + ", fileName: "
                            + fileName);
                    if (totalBytes>0){
                        String progress = (currBytes*100)/totalBytes+"";
                        Logger.debug(logTag, "bindDownloadListener onDownloadPaused, progress: " + progress + ", appName" + appName + ", fileName: "
                                + fileName);
                    }else {
                        Logger.error(logTag, "bindDownloadListener onDownloadPaused, ttDownload the totalBytes is 0");
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    // Reports the failure by uuid with a null second argument and drops this
                    // listener from the map.
                    Logger.debug(logTag, "bindDownloadListener onDownloadFailed, totalBytes: " + totalBytes + ", currBytes: "
                            + currBytes + ", appName" + appName + ", fileName: "
                            + fileName);
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadFailed(adInfo.getUuid(), null);
                    }else {
                        Logger.error(logTag, "bindDownloadListener onDownloadFailed, ttDownload the mCallback is null");
                    }
                    downloadListeners.remove(adInfo.getUuid());
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // The extra is set even when the early return below fires, so
                    // checkNeedUnlockKeyguard can still see the finished download.
                    adInfo.putExtra(ON_DOWNLOAD_FINISHED, Boolean.TRUE);
                    // A finish with no active event seen first is only logged; the callback and
                    // keyguard unlock are skipped.
                    if(!isStart){
                        Logger.debug(logTag, "bindDownloadListener onDownloadFinished, isStart: " + isStart + ", totalBytes" + totalBytes + ", appName"
                                + appName +", fileName: " + fileName);
                        return ;
                    }
                    Logger.debug(logTag, "bindDownloadListener onDownloadFinished, totalBytes: " + totalBytes + ", appName"
                            + appName + ", fileName: " + fileName);
                    isStart = false;
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadFinished(adInfo.getUuid(), fileName);
                    }else {
                        Logger.error(logTag, "bindDownloadListener onDownloadFinished, ttDownload the mCallback is null");
                    }
                    // After a finish that followed an active download, the keyguard is unlocked
                    // with a null second argument.
                    AdShowHelper.unlockKeyguard(appContext, null);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    // The installed extra is always written; the callback fires only after an
                    // active download on this listener, and the map entry is removed either way.
                    Logger.debug(logTag, "bindDownloadListener onInstalled, appName" + appName + ", fileName: " + fileName);
                    adInfo.putExtra(ON_INSTALLED, Boolean.TRUE);
                    if (downloadCallback != null) {
                        if(isStartForInstall ){
                            downloadCallback.onInstalled(adInfo);
                            isStartForInstall = false;
                        }else {
                            Logger.debug(logTag, "bindDownloadListener onInstalled, isStartForInstall"+ isStartForInstall + ", appName: " + appName + ", fileName: "
                                    + fileName);
                        }
                    }else {
                        Logger.error(logTag, "bindDownloadListener onInstalled, ttDownload the mCallback is null");
                    }
                    downloadListeners.remove(adInfo.getUuid());
                }
            };
            // A second bind for the same uuid replaces the earlier map entry, though the earlier
            // listener may still be attached to its ad.
            downloadListeners.put(adInfo.getUuid(), ttDownList);
            // An object of any other type is stored in the map but never attached, so it will
            // receive no events.
            if (ttAd instanceof TTNativeAd){
                TTNativeAd ad = (TTNativeAd) ttAd;
                ad.setDownloadListener(ttDownList);
            } else if (ttAd instanceof TTNativeExpressAd) {
                TTNativeExpressAd ad = (TTNativeExpressAd) ttAd;
                ad.setDownloadListener(ttDownList);
            } else if (ttAd instanceof TTRewardVideoAd) {
                TTRewardVideoAd ad = (TTRewardVideoAd) ttAd;
                ad.setDownloadListener(ttDownList);
            } else if (ttAd instanceof TTSplashAd) {
                TTSplashAd ad = (TTSplashAd) ttAd;
                ad.setDownloadListener(ttDownList);
            }
        }

        /**
         * Reads three keys from the ad's extra map; a null map changes nothing. The package name
         * is set only when it is a non-empty string, and the creative id is only logged.
         */
        private void addMediaExtraInfo(AdInfo2 adInfo, Map<String, Object> map) {
            if (null != map) {
                Object object = null;
                object = map.get("ad_package_name");
                if (object instanceof String) {
                    String pkName = (String)object;
                    Logger.debug(logTag, "addMediaExtraInfo adPackageName: " + pkName);
                    if (!TextUtils.isEmpty(pkName)) {
                        adInfo.setPackageName(pkName);
                    }
                }

                object = map.get("creative_id");
                if (object instanceof String) {
                    String crid = (String)object;
                    Logger.debug(logTag, "addMediaExtraInfo creativeId: " + crid);
                    TextUtils.isEmpty(crid);
                }

                // Only a String price counts. It must parse as an int, so "120" gives 120, while
                // "12.5" throws, is printed, and leaves the price at 0. Only a positive price
                // updates the bidding info and the ad's eCPM.
                object = map.get("price");
                if (object instanceof String) {
                    String bidPrice = (String)object;
                    Logger.debug(logTag, "addMediaExtraInfo price: " + bidPrice);

                    int price = 0;
                    if (!TextUtils.isEmpty(bidPrice)) {
                        try {
                            price = Integer.valueOf(bidPrice);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    if (price > 0) {
                        request.getBiddingInfo().updatePrice(price);
                        adInfo.setEcpm(price);
                    }
                }
            }
        }
    }
}
