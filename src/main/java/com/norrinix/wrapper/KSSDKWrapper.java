/*
 * Connects the host's ad-request framework to the KsAdSDK library. setConfig reads the app id,
 * resolves test mode, caches the AdConfig and logo bitmap, and then initializes the SDK.
 * createRequester returns a KsAdRequester for each request: it parses the request's code id into a
 * numeric position id, picks a loader from the source type string and the policy type, wraps each
 * loaded ad in an AdInfo2, reports events through EventDispatcher and hands results back through
 * the request's AdLoadCallback. Requesters and their listener objects read state held on the
 * wrapper: downloadCallback, adConfig, logoBitmap, appId and the downloadListeners map keyed by ad
 * uuid. setConfig must therefore run before any request needs those fields.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.norrinix.AdConfig;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdClickEvent;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadTask;
import com.norrinix.AdRenderEvent;
import com.norrinix.AdRequestParams;
import com.norrinix.AdErrorCallback;
import com.norrinix.AdCallback;
import com.norrinix.AdShowEvent;
import com.norrinix.AdShowHelper;
import com.norrinix.StatusBarUtils;
import com.norrinix.DownloadCallback;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.NetworkUtil;
import com.norrinix.RewardShowEvent;
import com.norrinix.AdRequestResult;
import com.norrinix.common.Device;
import com.norrinix.common.SplashAdSize;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.adspace.ServerVerificationOptions;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.DrawFeedExpressPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves all requests for this ad source. The inner KsAdRequester objects it creates
 * read its fields directly, so a later setConfig or setDownloadCallback affects requests that are
 * still in flight.
 */
public class KSSDKWrapper extends RequestSDKWrapper {
    //  自定义key，标识本地已经回调onInstalled
    public static final String installedKey = "onInstalled";
    // 自定义key，标识本地已经回调onDownloadFinished
    public static final String downloadFinishedKey = "onDownloadFinished";

    /**
     * Holds the default until setConfig replaces it with the version KsAdSDK reports.
     * getSdkVersion returns whichever value is current.
     */
    public static String sdkVersion = "3.3.21";
    /**
     * Built once at class load from the default version, then rebuilt in setConfig. Log lines
     * written before setConfig carry the default version in their tag.
     */
    public static String logTag = "KSSDKWrapper_" + sdkVersion;

    /**
     * Set only through setDownloadCallback and may stay null. Every use in the download listener
     * checks it for null and logs an error instead of calling it.
     */
    public DownloadCallback downloadCallback;
    /**
     * Assigned in setConfig from AdConfig.getInstance. The download-finished and download-failed
     * paths call showStatus on it without a null check, so setConfig must have run before a
     * download event arrives.
     */
    public AdConfig adConfig;

    /**
     * Maps an AdInfo2 uuid to the download listener bound to that ad. An entry is added when the
     * listener is bound and removed on download failure or install, but not on finish. Binding a
     * second ad with the same uuid replaces the earlier entry.
     */
    public Map<String, KsAppDownloadListener> downloadListeners = new HashMap<>();

    /**
     * Comes from the "app_id" config entry, or from the fixed test id in test mode. initKsAdSDK
     * compares it with the SDK's current id to decide whether to initialize.
     */
    public String appId;
    public String appName;
    /**
     * Static and only ever OR-ed in setConfig, so once any wrapper enables test mode it stays on
     * for every instance and every later request in the process.
     */
    public static boolean isTestMode;
    /**
     * Decoded once in setConfig from a bundled drawable. parseNativeAd attaches this same bitmap
     * to every parsed native ad as its source logo.
     */
    public Bitmap logoBitmap;

    public KSSDKWrapper(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Static entry point to the private initKsAdSDK on the given wrapper, with the same
     * skip-if-unchanged behaviour.
     */
    public static void initSdk(KSSDKWrapper wrapper) {
        wrapper.initKsAdSDK();
    }

    /**
     * These static accessors return the live field objects rather than snapshots. For example,
     * entries removed from the map returned by getDownloadListeners disappear from the wrapper as
     * well.
     */
    public static DownloadCallback getDownloadCallback(KSSDKWrapper wrapper) {
        return wrapper.downloadCallback;
    }

    public static AdConfig getAdConfig(KSSDKWrapper wrapper) {
        return wrapper.adConfig;
    }

    public static Map getDownloadListeners(KSSDKWrapper wrapper) {
        return wrapper.downloadListeners;
    }

    public static Bitmap getLogoBitmap(KSSDKWrapper wrapper) {
        return wrapper.logoBitmap;
    }

    /**
     * Returns the current static tag, which changes after setConfig updates the version.
     */
    public static String getLogTag() {
        return logTag;
    }

    /**
     * Initializes the SDK only when appId differs from the id the SDK already holds. setConfig and
     * every performRequest call this, so repeated calls cost one comparison, and a changed appId
     * triggers a fresh init. For example, with appId "A" and an SDK holding null, the SDK is
     * initialized; a second call with "A" skips. TextUtils.equals treats two nulls as equal, so a
     * null appId against an uninitialized SDK does nothing. Any Throwable is caught and logged, so
     * a failed init does not stop the request that triggered it.
     */
    private void initKsAdSDK() {
        try {
            String oldAppId = KsAdSDK.getAppId();
            //不同才初始化
            if (!TextUtils.equals(appId, oldAppId)) {
                // Notifications follow NetworkUtil's permission check, and SDK debug output
                // follows Logger.DEBUG. The custom controller hands every privacy and identifier
                // question to the host's switches.
                KsAdSDK.init(appContext, new SdkConfig.Builder()
                        .appId(appId)
                        .appName(appName)
                        .showNotification(NetworkUtil.isNotifyAllowed(appContext))
                        .debug(Logger.DEBUG)
                        .customController(new KsCustomController() {

                            // Each override answers the SDK from ReaperCustomController, so the
                            // host's privacy switches decide what the SDK may read. The
                            // MAC-address permission and the network-state permission both map to
                            // the same wifi-state switch.
                            @Override
                            public boolean canReadLocation() {
                                return ReaperCustomController.isCanUseLocation();
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return ReaperCustomController.isCanUseWifiState();
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return ReaperCustomController.isCanUsePhoneState();
                            }

                            @Override
                            public boolean canUseStoragePermission() {
                                return ReaperCustomController.isCanUseWriteExternal();
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return ReaperCustomController.isCanUseAppList();
                            }


                            // The IMEI and OAID values come from ReaperCustomController; whether
                            // the SDK may use the OAID is answered separately by canUseOaid.
                            @Override
                            public String getImei() {
                                return ReaperCustomController.getDevImei();
                            }

                            @Override
                            public String getOaid() {
                                return ReaperCustomController.getDevOaid();
                            }

                            @Override
                            public boolean canUseOaid() {
                                return ReaperCustomController.isCanUseOaid();
                            }

                            // These identifier getters read the values directly through Device.
                            // Whether the SDK asks for the MAC address is governed by the
                            // canUseMacAddress answer above.
                            @Override
                            public String getMacAddress() {
                                return Device.getMacAddress(appContext);
                            }

                            @Override
                            public String getAndroidId() {
                                return Device.getAndroidId(appContext);
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return ReaperCustomController.isCanUseWifiState();
                            }
                        })
                        .canReadNearbyWifiList(false)
                        .build());
                // This runs only on the init path. Later changes to limitPersonalAds reach the SDK
                // through onPersonalAdsChanged.
                KsAdSDK.setPersonalRecommend(limitPersonalAds);
                Logger.debug(logTag, "initKsAdSDK. appID: " + appId + ", appName: " + appName + ", oldAppId: " + oldAppId);
            }
        } catch (Throwable t) {
            Logger.debug(logTag, "initKsAdSDK error: " + t.getMessage());
        }
    }

    @Override
    public void onPersonalAdsChanged() {
        KsAdSDK.setPersonalRecommend(limitPersonalAds);
    }

    @Override
    public void setDownloadCallback(DownloadCallback callback) {
        downloadCallback = callback;
    }

    @Override
    public AsyncAdRequester createRequester(AdRequestParams params,
                                            AdErrorCallback errorCallback) {
        return new KsAdRequester(params, errorCallback);
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public void setConfig(Map<String, Object> params) {
        sdkVersion = KsAdSDK.getSDKVersion();
        logTag = "KSSDKWrapper_" + sdkVersion;
        // The OR keeps test mode on if an earlier call or another instance already enabled it.
        isTestMode |= Device.isTestMode(getSdkName());
        Logger.debug(logTag, "init. TEST_MODE: " + isTestMode);
        // Yields null when the key is absent; a value of another type throws ClassCastException
        // from the cast.
        appId = (String) params.get("app_id");
        appName = StatusBarUtils.getAppName(appContext);
        if (isTestMode) {
            appId = "KS_TEST_APP_ID";
            appName = "test-android-sdk";
        }
        adConfig = AdConfig.getInstance(appContext);
        // The cast requires the resource to resolve to a BitmapDrawable, otherwise setConfig
        // throws before initKsAdSDK runs.
        logoBitmap = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.reaper_ic_ks_logo)).getBitmap();
        Logger.debug(logTag, "init. mKsLogoBitmap: " + logoBitmap);

        initKsAdSDK();
    }

    @Override
    public AdRequestResult requestAd(int adType, AdInfo2 adInfo2) throws Exception {
        return null;
    }

    @Override
    public String getSdkName() {
        return "kuaishou";
    }

    @Override
    public void loadAd2(AdInfo2 adInfo2, AdCallback adCallback) throws Exception {

    }

    @Override
    public void preloadAd(AdInfo2 adInfo2, AdCallback adCallback) throws Exception {

    }

    @Override
    public boolean supportsSplashAd() {
        return false;
    }

    @Override
    public boolean supportsRewardAd() {
        return false;
    }

    /**
     * Handles one ad request. It inherits the request, the hasResponse flag, timeout checks and
     * the failure helpers from AsyncAdRequester. performRequest must run first because it sets
     * posId, which every loader method reads.
     */
    public class KsAdRequester extends AsyncAdRequester {
        public final KSSDKWrapper wrapper = KSSDKWrapper.this;
        /**
         * Parsed from the request code id in performRequest. The loader methods copy it into a
         * local before applying a test-mode override, so this field keeps the real id.
         */
        public long posId;

        public KsAdRequester(AdRequestParams params,
                             AdErrorCallback errorCallback) {
            super(params, errorCallback);
        }

        /**
         * Static forwarder to the private bindRewardVideoListener. The reward load callback inside
         * requestRewardVideoAd calls through it.
         */
        public static void bindRewardVideoListenerFor(KsAdRequester requester, AdInfo2 adInfo2,
                                                      KsRewardVideoAd ad,
                                                      RewardeVideoPolicy policy) {
            requester.bindRewardVideoListener(adInfo2, ad, policy);
        }

        /**
         * Maps the SDK material type onto the AdInfo2 content type. 1 becomes 4, 2 becomes 3 and 3
         * becomes 5; 0 and any other value leave the content type unchanged. For example, a native
         * ad reporting material type 2 ends with setContentType(3).
         */
        private void parseMaterialType(KsNativeAd ad, AdInfo2 adInfo2) {
            int imageMode = ad.getMaterialType();
            Logger.debug(logTag, "parseNativeAd imageMode: " + imageMode +
                    ", UNKNOWN = 0,VIDEO = 1,SINGLE_IMG = 2,GROUP_IMG = 3");
            switch (imageMode) {
                case 1:
                    adInfo2.setContentType(4);
                    break;
                case 2:
                    adInfo2.setContentType(3);
                    break;
                case 3:
                    adInfo2.setContentType(5);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void performRequest(Activity activity) {
            final AdRequestPolicy policy = request.getPolicy();
            final AdLoadHelper.AdLoadCallback callback = request.getLoadCallback();
            String adsAdvType = request.getAdsAdvType();

            Logger.debug(logTag, "The AdRequestPolicy type is " +
                    policy.getTypeName() + ", adsAdvType = " + adsAdvType);
            // A type 6 policy is the SupperPolicy container, and its full contents are logged so
            // the chosen sub-policy can be traced.
            if (policy.getType() == 6) {
                Logger.debug(logTag, "SupperPolicy: " + policy.toString());
            }

            String localPositionId = request.getCodeId();
            try {
                // A null, empty or non-numeric code id throws NumberFormatException here. For
                // example, "abc" sets hasResponse, reports REQUEST_PARAM_INVALID with code "0" and
                // returns before any SDK call.
                posId = Long.parseLong(localPositionId);
                Logger.debug(logTag, "requestAd. mAdLocalPositionId:" + posId);
            } catch (Exception e) {
                hasResponse = true;
                String errorMsg = "parse local position id error. " +
                        "AdLocalPositionId: " + localPositionId;
                onAdRequestFailedCallback(activity, "REQUEST_PARAM_INVALID",
                        "0", errorMsg);
                Logger.error(logTag, errorMsg);
                return;
            }
            // Normally a no-op, because the SDK already holds this appId after setConfig.
            initKsAdSDK();
            // A null source type would throw NullPointerException from this string switch.
            switch (adsAdvType) {
                case "original_adv":
                    // 若请求的是信息流类型广告，则进入此处
                    if (policy.getType() == 3) {
                        requestNativeAd(activity,
                                (NativePolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        AdRequestPolicy subPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(3);
                        if (subPolicy instanceof NativePolicy) {
                            // 将子类型设置到AdRequest中
                            request.setPolicy(subPolicy);

                            requestNativeAd(activity,
                                    (NativePolicy) subPolicy, callback);
                        } else {
                            failUnsupportedPolicyType(activity,
                                    "POLICY_NATIVE");
                        }
                    } else {
                        // The return and the break have the same effect here, because nothing
                        // follows the switch.
                        failUnsupportedPolicy(activity, policy);
                        return;
                    }
                    break;
                case "video_adv":
                    // 若请求的是激励广告类型广告，则进入此处
                    if (policy.getType() == 5) {
                        requestRewardVideoAd(activity,
                                (RewardeVideoPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        AdRequestPolicy subPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(5);
                        if (subPolicy instanceof RewardeVideoPolicy) {
                            // 将子类型设置到AdRequest中
                            request.setPolicy(subPolicy);

                            requestRewardVideoAd(activity,
                                    (RewardeVideoPolicy) subPolicy, callback);
                        } else {
                            failUnsupportedPolicyType(activity,
                                    "POLICY_REWARD_VIDEO");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                        return;
                    }
                    break;
                case "openapp_adv":
                    // 若请求的是开屏广告类型广告，则进入此处
                    if (policy.getType() == 2) {
                        // Splash loading is posted to the main thread, while every other ad type
                        // starts loading on the thread that called performRequest.
                        MainThreadPoster.post(new MainThreadPoster.Task(){
                            @Override
                            public void run() {
                                requestSplashAd(activity, (SplashPolicy) policy, callback);
                            }
                        });
                    } else if (policy.getType() == 6) {
                        AdRequestPolicy subPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(2);
                        if (subPolicy instanceof SplashPolicy) {
                            // 将子类型设置到AdRequest中
                            request.setPolicy(subPolicy);

                            MainThreadPoster.post(new MainThreadPoster.Task(){
                                @Override
                                public void run() {
                                    requestSplashAd(activity,
                                            (SplashPolicy) subPolicy, callback);
                                }
                            });
                        } else {
                            failUnsupportedPolicyType(activity,
                                    "POLICY_SPLASH");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                        return;
                    }
                    break;
                // The source string is matched exactly as written, so callers must send this same
                // spelling.
                case "interaction_expres":
                    // 若请求的是模板类插屏广告类型广告，则进入此处
                    if (policy.getType() == 8) {
                        requestInteractionExpressAd(activity,
                                (InteractionExpressPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        // 从SupperPolicy中获取插屏广告类型广告
                        AdRequestPolicy subPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(8);
                        if (subPolicy instanceof InteractionExpressPolicy) {
                            // 将子类型设置到AdRequest中
                            request.setPolicy(subPolicy);

                            requestInteractionExpressAd(activity,
                                    (InteractionExpressPolicy) subPolicy, callback);
                        } else {
                            failUnsupportedPolicyType(activity,
                                    "POLICY_NAME_INTERACTION_EXPRESS");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                        return;
                    }
                    break;
                case "draw_feed_express":
                    // 若请求的是Draw信息流模板广告，则进入此处
                    if (policy.getType() == 9) {
                        requestDrawFeedExpressAd(activity,
                                (DrawFeedExpressPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        // 从SupperPolicy中获取Draw信息流广告
                        AdRequestPolicy subPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(9);
                        if (subPolicy instanceof DrawFeedExpressPolicy) {
                            // 将子类型设置到AdRequest中
                            request.setPolicy(subPolicy);

                            requestDrawFeedExpressAd(activity,
                                    (DrawFeedExpressPolicy) subPolicy, callback);
                        } else {
                            failUnsupportedPolicyType(activity,
                                    "POLICY_NAME_DRAW_FEED_EXPRESS");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                        return;
                    }
                    break;
                case "native_express":
                    // 若请求的是模板类生成类型广告，则进入此处
                    if (policy.getType() == 7) {
                        requestFeedAd(activity,
                                (NativeExpressPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        // 从SupperPolicy中获取信息流类型广告
                        AdRequestPolicy subPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(7);
                        if (subPolicy instanceof NativeExpressPolicy) {
                            // 将子类型设置到AdRequest中
                            request.setPolicy(subPolicy);

                            requestFeedAd(activity,
                                    (NativeExpressPolicy) subPolicy, callback);
                        } else {
                            failUnsupportedPolicyType(activity,
                                    "POLICY_NATIVE");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                        return;
                    }
                    break;
                // Full-screen video uses the same policy type 8 and InteractionExpressPolicy as
                // the interstitial case; only the source string decides which loader runs.
                case "fullscreen_videoAd":
                    // 若请求的是全屏视频广告类型广告，则进入此处
                    if (policy.getType() == 8) {
                        requestFullScreenVideoAd(activity,
                                (InteractionExpressPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        AdRequestPolicy subPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(8);
                        if (subPolicy instanceof InteractionExpressPolicy) {
                            // 将子类型设置到AdRequest中
                            request.setPolicy(subPolicy);

                            requestFullScreenVideoAd(activity,
                                    (InteractionExpressPolicy) subPolicy, callback);
                        } else {
                            failUnsupportedPolicyType(activity,
                                    "POLICY_NAME_INTERACTION_EXPRESS");
                        }
                    }  else {
                        failUnsupportedPolicy(activity, policy);
                        return;
                    }
                    break;
                default:
                    failUnsupportedSource(activity);
                    break;
            }
        }

        /**
         * The static forwarders below let code outside this class reach the private helpers of a
         * given requester.
         */
        public static void notifyExpressRender(KsAdRequester requester, NativeExpressAdCallBack feedCallBack,
                                               NativeExpressAdListener expressListener, AdInfo2 adInfo2) {
            requester.onExpressRenderSuccess(feedCallBack, expressListener, adInfo2);
        }

        public static void bindFeedAd(KsAdRequester requester, AdInfo2 adInfo2, KsFeedAd ad,
                                      NativeExpressPolicy policy, NativeExpressAdCallBack feedCallBack) {
            requester.bindFeedInteraction(adInfo2, ad, policy, feedCallBack);
        }

        public static void parseNativeAdInto(KsAdRequester requester, KsNativeAd ad, AdInfo2 adInfo2) {
            requester.parseNativeAd(ad, adInfo2);
        }

        public static View createVideoViewFor(KsAdRequester requester, KsNativeAd ad) {
            return requester.createVideoView(ad);
        }

        public static void bindNativeAdDownload(KsAdRequester requester, AdInfo2 adInfo2, KsNativeAd mAd) {
            requester.bindDownloadListener(adInfo2, mAd);
        }

        /**
         * Copies posId so the test-mode override stays local. It builds a scene for the requested
         * ad count and hands the results to InterstitialAdLoadListener along with the activity,
         * the policy listener and the load callback.
         */
        private void requestInteractionExpressAd(Activity activity,
                                                 InteractionExpressPolicy policy,
                                                 AdLoadHelper.AdLoadCallback callback) {
            long posId = this.posId;
            if (isTestMode) {
                posId = 4000000276L;
            }
            Logger.debug(logTag, "requestInteractionExpressAd. posId:" + posId);
            final InteractionExpressAdListener listener = policy.getListener();
            KsScene scene = new KsScene.Builder(posId).adNum(request.getAdCount()).build();
            KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
            ksLoadManager.loadInterstitialAd(scene, new InterstitialAdLoadListener(this, activity, listener, callback));
        }

        /**
         * Same pattern as the interstitial loader, but calls loadDrawAd with its own test id and
         * DrawAdLoadListener.
         */
        private void requestDrawFeedExpressAd(Activity activity,
                                                 DrawFeedExpressPolicy policy,
                                                 AdLoadHelper.AdLoadCallback callback) {
            long posId = this.posId;
            if (isTestMode) {
                posId = 4000000020L;
            }
            Logger.debug(logTag, "requestDrawFeedExpressAd. posId:" + posId);
            final DrawFeedExpressAdListener listener = policy.getListener();
            KsScene scene = new KsScene.Builder(posId).adNum(request.getAdCount()).build();
            KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
            ksLoadManager.loadDrawAd(scene, new DrawAdLoadListener(this, activity, listener, callback));
        }

        /**
         * Builds a reward-video scene without setting an ad count; the result handler uses only
         * the first ad returned. When the policy carries server verification options, their user
         * id and macro-expanded custom data are attached as reward callback extras.
         */
        private void requestRewardVideoAd(Activity activity, RewardeVideoPolicy policy,
                                          AdLoadHelper.AdLoadCallback callback) {
            long posId = this.posId;
            if (isTestMode) {
                posId = 90009001L;
            }
            Logger.debug(logTag, "requestRewardVideoAd. posId:" + posId);
            KsScene.Builder scenBuilder = new KsScene.Builder(posId);
            ServerVerificationOptions serverVerificationOptions =
                    policy.getServerVerificationOptions();
            if (serverVerificationOptions != null) {
                String userId = serverVerificationOptions.getUserId();
                String adPosId = String.valueOf(posId);
                String sdkName = "kuaishou";
                // The custom data has its macros filled with this position id as a string and the
                // source name. In test mode that is the test position id, not the parsed one.
                String customData = serverVerificationOptions.getReplaceMacroCustomData(
                        adPosId, sdkName);
                Logger.debug(logTag, "requestRewardVideoAd set ServerVerificationOptions, " +
                        "userId : " + userId + ",customData : " + customData);
                Map<String, String> callbackExtraData = new HashMap<>();
                callbackExtraData.put("thirdUserId", userId);
                callbackExtraData.put("extraData", customData);
                scenBuilder.rewardCallbackExtraData(callbackExtraData);
            } else {
                Logger.debug(logTag, "requestRewardVideoAd ServerVerificationOptions is null");
            }

            final RewardedVideoAdListener rewardListener = policy.getListener();
            KsScene scen = scenBuilder.build();
            KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
            ksLoadManager.loadRewardVideoAd(scen, new KsLoadManager.RewardVideoAdListener() {
                // Set in onRewardVideoResult and read in onRewardVideoAdLoad. If the cache
                // callback arrives first, or the result was rejected, it is still null and no
                // cached notification is sent.
                SimpleRewardVideoCallBack simpleCallBack;

                @Override
                public void onError(int code, String msg) {
                    Logger.debug(logTag, "requestRewardVideoAd onError : code = " +
                            code + " , msg = " + msg);
                    hasResponse = true;
                    if (isTimedOut()) {
                        handleExpiredFailure();
                        return;
                    }
                    onAdLoadFailedCallback(activity, code, msg);
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {
                    Logger.debug(logTag, "requestRewardVideoAd onRewardVideoResult");
                    hasResponse = true;

                    if (list == null || list.isEmpty()) {
                        handleSuccessWithoutAd(activity);
                        return;
                    }
                    final KsRewardVideoAd ad = list.get(0);
                    if (ad == null || !ad.isAdEnable()) {
                        Logger.debug(logTag, "requestRewardVideoAd onRewardVideoResult ad invalid");
                        handleSuccessWithoutAd(activity);
                        return;
                    }

                    // A late response is still turned into an AdInfo2, so it can be priced and
                    // reported. handleExpiredSuccess runs first, and the result goes to
                    // reportResult instead of the listener.
                    final boolean expired = isTimedOut();
                    if (expired) {
                        handleExpiredSuccess();
                    }

                    final AdInfo2 adInfo2 = request.createAdInfo();
                    adInfo2.setContentType(4);

                    int ecpm = ad.getECPM();
                    Logger.debug(logTag, "requestRewardVideoAd onRewardVideoResult. ECPM: " + ecpm);
                    // Only a positive eCPM updates the bidding price and the AdInfo2. When the
                    // response is also late, the ad is told it lost with the late-loss reason and
                    // its own eCPM as the winning price, and an AdLoadTask with the same reason is
                    // dispatched. For example, eCPM 1500 arriving after the timeout gives
                    // reason.winEcpm = 1500.
                    if (ecpm > 0) {
                        request.getBiddingInfo().updatePrice(ecpm);
                        adInfo2.setEcpm(ecpm);
                        if (expired) {
                            Logger.debug(logTag, "requestRewardVideoAd onRewardVideoResult. sendLossNotification ECPM: " + ecpm);
                            AdExposureFailedReason reason = new AdExposureFailedReason();
                            reason.winEcpm = ecpm;
                            ad.reportAdExposureFailed(AdInfoReporter.getLossReason(getSdkName(),
                                    AdInfoReporter.LOSS_LATE), reason);
                            final AdLoadTask task = new AdLoadTask(adInfo2,
                                    AdInfoReporter.LOSS_LATE);
                            EventDispatcher.getInstance().dispatch(appContext, task);
                        }
                    }

                    // The SDK interaction listener is bound before the host callback is built.
                    // Clicks and show events are then dispatched even when the policy has no
                    // listener.
                    KsAdRequester.bindRewardVideoListenerFor(KsAdRequester.this, adInfo2, ad,
                            policy);

                    simpleCallBack = new SimpleRewardVideoCallBack() {
                        @Override
                        public boolean isAdValidity() {
                            // Delegates to the inherited validity check with 60 as its argument.
                            return isAdValidity(60);
                        }

                        @Override
                        public boolean isRewardedVideoAdLoaded() {
                            return ad != null;
                        }

                        @Override
                        public void sendLossNotification(int price, int reason, String adnId) {
                            Logger.debug(logTag, "requestRewardVideoAd#sendLossNotification price: "
                                    + price + ", reason: " +  reason + ", adnId: " + adnId);
                            AdExposureFailedReason r = new AdExposureFailedReason();
                            r.winEcpm = price;
                            ad.reportAdExposureFailed(AdInfoReporter.getLossReason(getSdkName(), reason), r);
                        }

                        @Override
                        public void sendWinNotification(int price, int secondPrice) {
                            Logger.debug(logTag, "requestRewardVideoAd#sendWinNotification price: "
                                    + price + ", secondPrice: " +  secondPrice);
                            // The second price is preferred when it is positive. For example,
                            // price 1200 with secondPrice 900 sets a bid eCPM of 900, while
                            // secondPrice 0 sets 1200.
                            if (secondPrice > 0) {
                                ad.setBidEcpm(secondPrice);
                            } else {
                                ad.setBidEcpm(price);
                            }
                        }

                        @Override
                        public void showRewardedVideoAd(Activity activity) {
                            // Sound is on unless the request asks for mute, and landscape is used
                            // only when the policy orientation is 2. RewardShowEvent is dispatched
                            // right after the show call returns, separate from the play-start
                            // AdShowEvent.
                            final boolean volumeOn = !request.isMute();
                            Logger.debug(logTag, "onRewardVideoResult#showRewardedVideoAd. uuid: " + adInfo2.getUuid() + ", volumeOn : " + volumeOn);
                            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                                    .showLandscape(policy.getOrientation() == 2)
                                    .videoSoundEnable(volumeOn)
                                    .build();
                            ad.showRewardVideoAd(activity, videoPlayConfig);

                            final RewardShowEvent event = new RewardShowEvent(adInfo2);
                            EventDispatcher.getInstance().dispatch(appContext, event);
                        }

                        @Override
                        public boolean isSupportServerSideVerification() {
                            // 支持服务端验证回调
                            return true;
                        }
                    };
                    // Links the callback to this ad record before the record is added to the load
                    // callback.
                    simpleCallBack.registerAdInfo(adInfo2);

                    // The ad is added before the outcome is reported, so callback.getResult
                    // contains it. A late response only reports the result; a timely one marks
                    // success and hands the result to the listener.
                    callback.addAdInfo(adInfo2);
                    if (expired) {
                        reportResult(callback);
                    } else {
                        callback.setSucceed(true);
                        listener.onAdLoaded(activity, callback.getResult());
                    }
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    Logger.debug(logTag, "onRewardVideoAdLoad");
                    if (rewardListener != null) {
                        if (simpleCallBack != null) {
                            simpleCallBack.setRewardVideoCached(rewardListener);
                        }
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onRewardVideoCached.");
                    }
                }
            });
        }

        /**
         * Installs one SDK interaction listener for the given reward ad. Each SDK event is logged,
         * and when the policy has a listener it is forwarded to that listener through
         * MainThreadPoster. Clicks and play starts also dispatch type 1 AdClickEvent and
         * AdShowEvent records whether or not a listener exists.
         */
        private void bindRewardVideoListener(AdInfo2 adInfo2, KsRewardVideoAd ad,
                                             RewardeVideoPolicy policy) {
            final RewardedVideoAdListener listener = policy.getListener();

            // 若listener为空，依然需要设置interactionListener，生成曝光和点击事件
            ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    Logger.debug(logTag, "requestRewardVideoAd onAdClicked");
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onAdVideoBarClick();
                                Logger.debug(logTag, "reaper_callback onAdVideoBarClick. uuid: " + adInfo2.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onAdVideoBarClick. uuid: " + adInfo2.getUuid());
                    }

                    // The click event is dispatched even when the host listener is null, so click
                    // counting does not depend on the host.
                    final AdClickEvent event = new AdClickEvent();
                    event.adInfo = adInfo2;
                    event.type = 1;
                    EventDispatcher.getInstance().dispatch(appContext, event);
                }

                @Override
                public void onPageDismiss() {
                    Logger.debug(logTag, "requestRewardVideoAd onPageDismiss");
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onAdClose();
                                Logger.debug(logTag, "reaper_callback onAdClose. uuid: " + adInfo2.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onAdClose. uuid: " + adInfo2.getUuid());
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    Logger.debug(logTag, "requestRewardVideoAd onVideoPlayStart");
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onAdShow();
                                Logger.debug(logTag, "reaper_callback onAdShow. uuid: " + adInfo2.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onAdShow. uuid: " + adInfo2.getUuid());
                    }
                    // The show is counted when the video starts playing, not when
                    // showRewardVideoAd is called. prepare runs before dispatch.
                    final AdShowEvent event = new AdShowEvent();
                    event.adInfo = adInfo2;
                    event.type = 1;
                    event.prepare();
                    EventDispatcher.getInstance().dispatch(appContext, event);
                }

                @Override
                public void onVideoPlayEnd() {
                    Logger.debug(logTag, "requestRewardVideoAd onVideoPlayEnd");
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onVideoComplete();
                                Logger.debug(logTag, "reaper_callback onVideoComplete. uuid: " + adInfo2.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onVideoComplete. uuid: " + adInfo2.getUuid());
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    Logger.debug(logTag, "onVideoPlayError " + i + "," + i1);
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onVideoError();
                                Logger.debug(logTag, "reaper_callback onVideoError. uuid: " + adInfo2.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onVideoError. uuid: " + adInfo2.getUuid());
                    }
                }

                @Override
                public void onVideoSkipToEnd(long l) {
                    // Skipping to the end is reported to the host as onVideoComplete, the same
                    // callback as a natural end. The host cannot tell the two apart.
                    Logger.debug(logTag, "requestRewardVideoAd onVideoSkipToEnd");
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onVideoComplete();
                                Logger.debug(logTag, "reaper_callback onVideoSkipToEnd/onVideoComplete. uuid: " + adInfo2.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onVideoSkipToEnd/onVideoComplete. uuid: " + adInfo2.getUuid());
                    }
                }

                @Override
                public void onRewardVerify() {
                    Logger.debug(logTag, "requestRewardVideoAd onRewardVerify");
                    // Unlike click and show, reward verification dispatches no event, so it is
                    // dropped entirely when there is no listener. When there is one, it always
                    // receives a verified flag with 0 and an empty string.
                    if (listener == null) {
                        Logger.debug(logTag, "listener is null, not reaper_callback onRewardVerify. uuid: " + adInfo2.getUuid());
                        return;
                    }

                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onRewardVerify(true, 0, "");
                            Logger.debug(logTag, "reaper_callback onRewardVerify. uuid: " + adInfo2.getUuid());
                        }
                    });
                }

                @Override
                public void onExtraRewardVerify(int extraRewardType) {
                    // Extra rewards are only logged and never reach the host listener.
                    Logger.debug(logTag, "requestRewardVideoAd onExtraRewardVerify extraRewardType: " + extraRewardType);
                }

                // Turns a task type into a readable label for the step-verify log: 0, 1 and 2 get
                // named labels, and anything else logs as "Unknown".
                private String rewardTaskName(int type) {
                    if (type == 2) {
                        return "RewardTaskType.USE_APP";
                    }
                    if (type == 1) {
                        return "RewardTaskType.LOOK_LANDING_PAGE";
                    }
                    if (type == 0) {
                        return "RewardTaskType.LOOK_VIDEO";
                    }
                    return "Unknown";
                }
                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                    Logger.debug(logTag, "requestRewardVideoAd onRewardStepVerify taskType: " +
                            rewardTaskName(taskType) + ", currentTaskStatus: " +
                            rewardTaskName(currentTaskStatus));
                }
            });
        }

        /**
         * Loads template feed ads through loadConfigFeedAd with the requested ad count.
         * FeedAdLoadListener receives the policy itself rather than just its listener.
         */
        private void requestFeedAd(Activity activity,
                                   NativeExpressPolicy policy,
                                   AdLoadHelper.AdLoadCallback callback) {
            long posId = this.posId;
            if (isTestMode) {
                posId = 4000000005L;
            }
            Logger.debug(logTag, "requestFeedAd. posId:" + posId);

            final KsScene scene = new KsScene.Builder(posId).adNum(request.getAdCount()).build();
            KsLoadManager manager = KsAdSDK.getLoadManager();
            manager.loadConfigFeedAd(scene, new FeedAdLoadListener(this, activity, policy, callback));
        }

        /**
         * Posts onRenderSuccess to the host listener when there is one. The render event is
         * dispatched in all cases, timed from feedCallBack.getStartRenderTime, so feedCallBack
         * must be non-null even when the listener is null.
         */
        private void onExpressRenderSuccess(NativeExpressAdCallBack feedCallBack,
                                        NativeExpressAdListener expressListener, AdInfo2 adInfo2) {
            Logger.debug(logTag, "requestExpressFeedAd onRenderSuccess");
            if (expressListener != null) {
                MainThreadPoster.post(new MainThreadPoster.Task() {
                    @Override
                    public void run() {
                        expressListener.onRenderSuccess(feedCallBack);
                        Logger.debug(logTag, "reaper_callback onRenderSuccess. uuid: " +
                                adInfo2.getUuid());
                    }
                });
            } else {
                Logger.debug(logTag, "listener is null, not reaper_callback onRenderSuccess. uuid: " +
                        adInfo2.getUuid());
            }

            final AdRenderEvent event = new AdRenderEvent(feedCallBack.getStartRenderTime(), adInfo2);
            event.markSuccess();
            EventDispatcher.getInstance().dispatch(appContext, event);
        }

        /**
         * Each feed ad gets its own FeedAdInteractionListener, which carries the ad record, the
         * policy listener and the render callback.
         */
        private void bindFeedInteraction(AdInfo2 adInfo2, KsFeedAd feedAd,
                                         NativeExpressPolicy policy, NativeExpressAdCallBack feedCallBack) {
            final NativeExpressAdListener expressListener = policy.getListener();
            feedAd.setAdInteractionListener(new FeedAdInteractionListener(this, adInfo2, expressListener, feedCallBack));
        }

        /**
         * In test mode a fixed native test id is used. When the boolean system property
         * "debug.reaper.video.type" is true, it switches to a different test id.
         */
        private void requestNativeAd(final Activity activity, NativePolicy policy,
                                     final AdLoadHelper.AdLoadCallback callback) {
            long posId = this.posId;
            if(isTestMode) {
                posId = 90009004;
                if (Device.getBooleanProperty("debug.reaper.video.type", false)) {
                    posId = 4000000704L;
                }
            }
            Logger.debug(logTag, "requestNativeAd. posId:" + posId);

            KsScene scene = new KsScene.Builder(posId).adNum(request.getAdCount()).build();
            KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
            ksLoadManager.loadNativeAd(scene, new SimpleKsNativeAdListener(this, activity,
                    policy, callback));
        }

        /**
         * Copies the description, the logo and the image data into the AdInfo2. The source logo is
         * both the bundled bitmap and the URL for index 0. A null or empty image list leaves the
         * image fields unset.
         */
        private void parseNativeAd(KsNativeAd ad, AdInfo2 adInfo2) {
            adInfo2.setDesc(ad.getAdDescription());

            // 获取广告来源logo地址
            String adSourceLogoUrl = ad.getAdSourceLogoUrl(0);
            Logger.debug(logTag, "parseNativeAd adSourceLogoUrl: " + adSourceLogoUrl);
            adInfo2.setSourceLogo(logoBitmap);
            adInfo2.setSourceLogoUrl(adSourceLogoUrl);

            List<KsImage> imageUrlList = ad.getImageList();
            if (imageUrlList != null && !imageUrlList.isEmpty()) {
                int imageUrlListSize = imageUrlList.size();
                Logger.debug(logTag, "parseNativeAd imageUrlListSize: " + imageUrlListSize);
                // With exactly one image, its URL and size are used only if it is non-null and
                // valid. With two or more, every non-null URL is collected, and the size ends up
                // as the last non-null image's. For example, 600x400, 600x400 and 800x600 give
                // size 800x600.
                if (imageUrlListSize == 1) {
                    KsImage koImage = imageUrlList.get(0);
                    if (koImage != null && koImage.isValid()) {
                        adInfo2.setImageUrl(koImage.getImageUrl());
                        // 可以设置图片的宽高用于适配
                        adInfo2.setImageSize(koImage.getWidth(), koImage.getHeight());
                    }
                } else {
                    List<String> imageUrlLists = new ArrayList<>();
                    for (KsImage image : imageUrlList) {
                        if (image != null) {
                            imageUrlLists.add(image.getImageUrl());
                            adInfo2.setImageSize(image.getWidth(), image.getHeight());
                        }
                    }
                    adInfo2.setImageUrls(imageUrlLists);
                }
            }

            // Material type is parsed after the images, so the content type reflects the SDK's
            // classification and not the number of images found.
            parseMaterialType(ad, adInfo2);

            // 获取广告ICON地址
            adInfo2.setIconUrl(ad.getAppIconUrl());

            // 广告交互类型:1-应用类下载广告
            if (1 == ad.getInteractionType()) {
                // SDK interaction type 1 marks an app-download ad and sets action type 2; any
                // other type leaves the action type unchanged.
                adInfo2.setActionType(2);
            }
        }

        /**
         * Registers a video listener that only logs, then asks the ad for its video view with
         * sound off and auto-start on mobile data. The view the SDK returns is passed back
         * unchanged.
         */
        private View createVideoView(KsNativeAd ad) {
            // 设置信息流广告VideoView的回调监听
            ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                @Override
                public void onVideoPlayStart() {
                    Logger.debug(logTag, "getVideoItemView onVideoPlayStart");
                }

                @Override
                public void onVideoPlayPause() {
                    Logger.debug(logTag, "getVideoItemView onVideoPlayPause");
                }

                @Override
                public void onVideoPlayResume() {
                    Logger.debug(logTag, "getVideoItemView onVideoPlayResume");
                }

                @Override
                public void onVideoPlayComplete() {
                    Logger.debug(logTag, "getVideoItemView onVideoPlayComplete");
                }

                @Override
                public void onVideoPlayError(int what, int extra) {
                    Logger.debug(logTag, "getVideoItemView onVideoPlayError:" + what + ","
                            + extra);
                }

                @Override
                public void onVideoPlayReady() {
                    Logger.debug(logTag, "getVideoItemView onVideoPlayReady");
                }
            });

            KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .dataFlowAutoStart(true)
                    .build();
            return ad.getVideoView(appContext, playConfig);
        }

        /**
         * Creates a download listener for one native ad, records it in downloadListeners under the
         * ad's uuid, and then attaches it to the ad. isStart marks a download that has been
         * reported as started. isStartForInstall marks that progress was seen, so the next install
         * may be forwarded.
         */
        private void bindDownloadListener(AdInfo2 adInfo2, KsNativeAd mAd) {
            // 如果为应用类广告，可以在 appDownloadListener 中进行监听，反馈相关状态
            KsAppDownloadListener appDownloadListener = new KsAppDownloadListener() {
                private boolean isStart = false;
                private boolean isStartForInstall = false;

                @Override
                public void onIdle() {
                    Logger.debug(logTag, "bindDownloadListener onIdle");
                }

                @Override
                public void onDownloadStarted() {
                    Logger.debug(logTag, "bindDownloadListener onDownloadStarted");
                }

                // The parameter is used as the progress value. The first progress call of a cycle
                // reports onDownloadStart once, and values of 0 or below are passed on as 0. For
                // example, calls of 0, 30 and 100 give one start and then progress 0, 30 and 100.
                @Override
                public void onProgressUpdate(int totalBytes) {
                    Logger.debug(logTag, "bindDownloadListener onDownloadActive, isStart: " +
                            isStart + ", progress: " +  totalBytes);

                    if (!isStart) {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadStart(adInfo2);
                        } else {
                            Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the mCallback is null");
                        }
                        isStart = true;
                    }

                    // Set on any progress, so a later onInstalled is forwarded only for a download
                    // this listener saw progressing.
                    if (!isStartForInstall) {
                        isStartForInstall = true;
                    }

                    if (totalBytes > 0) {
                        Logger.debug(logTag, "bindDownloadListener onDownloadActive, progress: " +  totalBytes);
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadProgress(adInfo2, totalBytes);
                        } else {
                            Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the mCallback is null");
                        }

                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadProgress(adInfo2, 0);
                        }
                        Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the totalBytes is 0");
                    }
                }

                @Override
                public void onDownloadFinished() {
                    adInfo2.putExtra(downloadFinishedKey, Boolean.TRUE);
                    if (!isStart) {
                        Logger.debug(logTag, "bindDownloadListener onDownloadFinished, isStart: " + isStart);
                        return;
                    }
                    Logger.debug(logTag, "bindDownloadListener onDownloadFinished");
                    isStart = false;

                    String uuid = adInfo2.getUuid();
                    if (downloadCallback != null) {
                        adConfig.showStatus(appContext.getString(R.string.reaper_download_status_complete));
                        downloadCallback.onDownloadFinished(uuid, uuid);
                    } else {
                        Logger.error(logTag, "bindDownloadListener onDownloadFinished, ttDownload the mCallback is null");
                    }
                    // Runs whether or not a download callback is set, as long as the finish was
                    // accepted.
                    AdShowHelper.unlockKeyguard(appContext, null);
                }

                @Override
                public void onDownloadFailed() {
                    Logger.debug(logTag, "bindDownloadListener onDownloadFailed");
                    if (downloadCallback != null) {
                        adConfig.showStatus(appContext.getString(R.string.reaper_download_status_failed));
                        downloadCallback.onDownloadFailed(adInfo2.getUuid(), null);
                    } else {
                        Logger.error(logTag, "bindDownloadListener onDownloadFailed, ttDownload the mCallback is null");
                    }
                    downloadListeners.remove(adInfo2.getUuid());
                }

                @Override
                public void onInstalled() {
                    Logger.debug(logTag, "bindDownloadListener onInstalled, appName");
                    adInfo2.putExtra(installedKey, Boolean.TRUE);
                    if (downloadCallback != null) {
                        if (isStartForInstall) {
                            downloadCallback.onInstalled(adInfo2);
                            isStartForInstall = false;
                        } else {
                            Logger.debug(logTag, "bindDownloadListener onInstalled, isStartForInstall"
                                    +isStartForInstall);
                        }
                    } else {
                        Logger.error(logTag, "bindDownloadListener onInstalled, ttDownload the mCallback is null");
                    }
                    downloadListeners.remove(adInfo2.getUuid());
                }
            };

            // Registered before being attached to the ad, so the map already holds the listener
            // when the SDK first calls it.
            downloadListeners.put(adInfo2.getUuid(), appDownloadListener);
            mAd.setDownloadListener(appDownloadListener);
        }

        /**
         * Called on the main thread from performRequest. The scene has no ad count, and the ad
         * size is chosen by SplashAdSize from the policy's view width and height.
         * SplashScreenAdLoadListener receives that size, the policy, its listener and the load
         * callback.
         */
        public void requestSplashAd(Activity activity,
                              SplashPolicy policy,
                              AdLoadHelper.AdLoadCallback callback) {
            long posId = this.posId;
            if (isTestMode) {
                posId = 4000000042L;
            }
            Logger.debug(logTag, "requestSplashAd. posId:" + posId);

            KsScene scene = new KsScene.Builder(posId).build();

            final SplashAdListener listener = policy.getListener();
            int width = policy.getViewWidth();
            int height = policy.getViewHeight();
            SplashAdSize optimalSize = SplashAdSize.getOptimalSplashAdSize(appContext, width, height);

            KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
            ksLoadManager.loadSplashScreenAd(scene, new SplashScreenAdLoadListener(this, activity,
                    optimalSize, policy, listener, callback));
        }

        /**
         * Loads full-screen video with the requested ad count through
         * FullScreenVideoAdLoadListener. It takes the same InteractionExpressPolicy as the
         * interstitial loader and passes on only its listener.
         */
        private void requestFullScreenVideoAd(Activity activity,
                                                 InteractionExpressPolicy policy,
                                                 AdLoadHelper.AdLoadCallback callback) {
            long posId = this.posId;
            if (isTestMode) {
                posId = 90009002L;
            }
            Logger.debug(logTag, "requestFullScreenVideo. posId:" + posId);
            final InteractionExpressAdListener listener = policy.getListener();
            KsScene scene = new KsScene.Builder(posId).adNum(request.getAdCount()).build();
            KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
            ksLoadManager.loadFullScreenVideoAd(scene, new FullScreenVideoAdLoadListener(this, activity, listener, callback));
        }
    }
}
