/*
 * Connects the Baidu mobile ads SDK to the app's ad-loading framework. setConfig initialises the
 * SDK with the configured app id and pushes the permission and personalisation flags.
 * createRequester returns a per-request BaiduAdRequester, whose performRequest picks a full-screen
 * video, express interstitial, reward video, splash or native feed load from the ad type string
 * and the policy type. Each load builds an SDK ad object with a listener; on load, the listener
 * records the ECPM level, checks the timeout, and then either delivers the result or reports it as
 * late. Show, click and close callbacks are relayed to the policy's listener on the main thread
 * and dispatched as events; bidding win and loss notices go back to the SDK.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.norrinix.AdCallback;
import com.norrinix.AdClickEvent;
import com.norrinix.AdErrorCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadTask;
import com.norrinix.AdRequestParams;
import com.norrinix.AdRequestResult;
import com.norrinix.AdShowEvent;
import com.norrinix.DownloadCallback;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.NetworkUtil;
import com.norrinix.RewardShowEvent;
import com.norrinix.common.Device;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SplashAdCallBack;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Bridges the wrapper contract to the Baidu SDK: the class owns SDK setup and the app-wide
 * settings, while each ad request runs in its own BaiduAdRequester. The version, log tag and test
 * flag are static, so a later setConfig call changes them for every instance.
 */
public class BaiduSDKWrapper extends RequestSDKWrapper {
    /**
     * Starts as a fixed string and is overwritten with AdSettings.getSDKVersion() in setConfig;
     * until then getSdkVersion and the log tag report this initial value.
     */
    public static String sdkVersion = "9.141";
    /**
     * Built once from sdkVersion when the class loads and rebuilt in setConfig; assigning
     * sdkVersion anywhere else does not update it.
     */
    public static String logTag = "BaiduSDKWrapper_" + sdkVersion;
    /**
     * Static and only ever OR-ed with Device.isTestMode in setConfig, so once true it stays true
     * for the process; while true, the app id and every placement id are replaced with fixed test
     * ids.
     */
    public static boolean TEST_MODE = false;

    public DownloadCallback downloadCallback;

    /**
     * Read from the "app_id" entry of the config map in setConfig; it is null if that entry is
     * absent.
     */
    public String appId;

    public BaiduSDKWrapper(Context context) {
        super(context);
    }

    /**
     * Returns whichever tag is current, so callers see the initial-version tag before setConfig
     * and the runtime-version tag after it.
     */
    public static String getLogTag() {
        return logTag;
    }

    @Override
    public String getSdkName() {
        return "baidu_sdk";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public boolean supportsSplashAd() {
        return false;
    }

    @Override
    public boolean supportsRewardAd() {
        return false;
    }

    @Override
    public void preloadAd(AdInfo2 reaperAdInfo, AdCallback callback) throws Exception {

    }

    @Override
    public void loadAd2(AdInfo2 reaperAdInfo, AdCallback callback) throws Exception {

    }

    /**
     * Always returns null; loads in this class go through createRequester and performRequest
     * instead.
     */
    @Override
    public AdRequestResult requestAd(int requestType, AdInfo2 reaperAdInfo) throws Exception {
        return null;
    }

    @Override
    public void onPersonalAdsChanged() {
        // Pushes the inherited limitPersonalAds flag to the SDK again so that a change made after
        // init takes effect; applyPermissionSettings sets the same flag during setConfig.
        MobadsPermissionSettings.setLimitPersonalAds(limitPersonalAds);
    }

    /**
     * 设置权限，在init中调用
     */
    private void applyPermissionSettings() {
        // Catches Throwable rather than Exception, so any SDK error, including a linkage error, is
        // logged and does not abort setConfig after the SDK has already been initialised.
        try {
            // The flags are read from ReaperCustomController at call time, so later changes there
            // reach the SDK only when this method runs again.
            boolean canUsePhoneState = ReaperCustomController.isCanUsePhoneState();
            boolean canUseAppList = ReaperCustomController.isCanUseAppList();
            boolean canUseLocation = ReaperCustomController.isCanUseLocation();
            boolean canUseWriteExternal = ReaperCustomController.isCanUseWriteExternal();
            boolean canUseOaid = ReaperCustomController.isCanUseOaid();
            boolean canUseAndroidId = ReaperCustomController.isCanUseAndroidId();
            boolean canUseWifiState = ReaperCustomController.isCanUseWifiState();
            // The phone-state flag drives the SDK's device-id permission and the write-external
            // flag drives its storage permission; the other setters map by name.
            MobadsPermissionSettings.setPermissionReadDeviceID(canUsePhoneState);
            MobadsPermissionSettings.setPermissionAppList(canUseAppList);
            MobadsPermissionSettings.setPermissionLocation(canUseLocation);
            MobadsPermissionSettings.setPermissionStorage(canUseWriteExternal);
            MobadsPermissionSettings.setLimitPersonalAds(limitPersonalAds);
            MobadsPermissionSettings.setPermissionOAID(canUseOaid);
            Logger.debug(logTag, "Set permission. canUsePhoneState: " + canUsePhoneState
                    + ", canUseAppList: " + canUseAppList
                    + ", canUseLocation: " + canUseLocation
                    + ", canUseWriteExternal: " + canUseWriteExternal
                    + ", canUseOaid: " + canUseOaid);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(logTag, "Set permission error. exception: " + e.getMessage());
        }
    }

    /**
     * Returns true only when all four fields are non-empty. TextUtils.isEmpty treats null and ""
     * alike, so a response with a version and a publisher but no privacy link returns false.
     * fillAdInfo uses this result to decide whether the ad gets an app name and action type 2.
     */
    public boolean hasRequiredAppInfo(NativeResponse nativeResponse) {
        return !TextUtils.isEmpty(nativeResponse.getAppVersion())
                && !TextUtils.isEmpty(nativeResponse.getPublisher())
                && !TextUtils.isEmpty(nativeResponse.getAppPermissionLink())
                && !TextUtils.isEmpty(nativeResponse.getAppPrivacyLink());
    }

    @Override
    public void setDownloadCallback(DownloadCallback callback) {
        downloadCallback = callback;
    }

    @Override
    public RequestSDKWrapper.AsyncAdRequester createRequester(AdRequestParams request, AdErrorCallback errorCallback) {
        // Each call builds a new requester bound to this wrapper, so every request has its own
        // rewardVideoAd slot while sharing the wrapper's static settings and app context.
        return new BaiduSDKWrapper.BaiduAdRequester(request, errorCallback);
    }

    @Override
    public void setConfig(Map<String, Object> config) {
        // The version is read from the SDK before anything else, so every log line that follows,
        // including the init line, carries the runtime version.
        sdkVersion = AdSettings.getSDKVersion();
        logTag = "BaiduSDKWrapper_" + sdkVersion;
        // The compound OR keeps a true value that was set earlier, whether by the static default
        // or by a previous call.
        TEST_MODE |= Device.isTestMode(getSdkName());
        // The cast throws ClassCastException if "app_id" holds a value that is not a String; a
        // missing key leaves appId null, and null is passed to the builder as is.
        appId = (String) config.get("app_id");
        if (TEST_MODE) {
            appId = "YOUR_BAIDU_APP_ID"; // 设置固定的appId
        }
        Logger.debug(logTag, "init. TEST_MODE: " + TEST_MODE + " , appId = " + appId + " ," + appContext.getClass());
        // Built with the application context from the base class; init runs before the permission
        // settings are applied.
        BDAdConfig mBDAdConfig =
                new BDAdConfig.Builder().setAppsid(appId).build(appContext);
        mBDAdConfig.init();

        // Runs after init on every setConfig call, so the SDK gets the permission flags and the
        // personalisation limit again each time.
        applyPermissionSettings();
    }

    /**
     * Runs one ad request. performRequest picks a loader, the loader creates the SDK ad with a
     * listener, and the listener answers through the inherited listener or through reportResult.
     * The inner listeners read the request, the timeout state and the listener of the requester
     * that created them.
     */
    public class BaiduAdRequester extends AsyncAdRequester {
        /**
         * Set by requestRewardVideoAd and read back in the reward listener's onAdLoaded; a second
         * reward request on the same requester replaces it.
         */
        public RewardVideoAd rewardVideoAd = null;
        /**
         * Gives code that holds only a requester a path to the wrapper that owns it.
         */
        public final BaiduSDKWrapper wrapper = BaiduSDKWrapper.this;

        public BaiduAdRequester(AdRequestParams request, AdErrorCallback errorCallback) {
            super(request, errorCallback);
        }

        /**
         * Routes first by ad type string and then by policy type. Each format accepts either its
         * own policy type or a type-6 policy that yields a matching sub-policy; any other type
         * fails through failUnsupportedPolicy.
         */
        @Override
        public void performRequest(Activity activity) {
            // getType() decides which class the policy is cast to, so a policy whose type code and
            // class disagree would throw ClassCastException at the cast.
            AdRequestPolicy policy = request.getPolicy();
            AdLoadHelper.AdLoadCallback adResult = request.getLoadCallback();
            String reaperAdType = request.getAdsAdvType();
            Logger.debug(logTag, "The AdRequestPolicy type is " + policy.getTypeName() + ", adsAdvType = " + reaperAdType);
            // A switch on a String throws NullPointerException if getAdsAdvType returns null.
            switch (reaperAdType) {
                case "fullscreen_videoAd":
                    // Only this branch rejects a null activity up front, through
                    // failActivityReleased; the other branches pass the activity on as given.
                    if (activity == null) {
                        failActivityReleased(activity);
                    } else {
                        if (policy.getType() == 8) {
                            requestFullScreenVideoAd(activity, request.getCodeId(),
                                    (InteractionExpressPolicy) policy, adResult);
                        } else if (policy.getType() == 6) {
                            // For type 6 the policy is cast to SupperPolicy and asked for its
                            // type-8 sub-policy; instanceof rejects both a null result and one of
                            // the wrong class, and either ends the request in
                            // failUnsupportedPolicyType.
                            final AdRequestPolicy requestPolicy =
                                    ((SupperPolicy) policy).getRequestPolicy(8);
                            if (requestPolicy instanceof InteractionExpressPolicy) {
                                // After this swap, later reads of request.getPolicy() return the
                                // concrete sub-policy instead of the type-6 one.
                                request.setPolicy(requestPolicy);
                                requestFullScreenVideoAd(activity, request.getCodeId(),
                                        (InteractionExpressPolicy) requestPolicy, adResult);
                            } else {
                                failUnsupportedPolicyType(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                            }
                        } else {
                            failUnsupportedPolicy(activity, policy);
                        }
                    }
                    break;
                case "interaction_expres":
                    // Same two-step resolution as the full-screen branch, but with no activity
                    // check; the interstitial is built from the application context.
                    if (policy.getType() == 8) {
                        requestInteractionExpressAd(activity, request.getCodeId(),
                                (InteractionExpressPolicy) policy, adResult);
                    } else if (policy.getType() == 6) {
                        final AdRequestPolicy requestPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(8);
                        if (requestPolicy instanceof InteractionExpressPolicy) {
                            request.setPolicy(requestPolicy);
                            requestInteractionExpressAd(activity, request.getCodeId(),
                                    (InteractionExpressPolicy) requestPolicy, adResult);
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                case "video_adv":
                    // Type 5 is cast straight to RewardeVideoPolicy; type 6 resolves the type-5
                    // sub-policy the same way as above.
                    if (policy.getType() == 5) {
                        requestRewardVideoAd(activity, request.getCodeId(),
                                (RewardeVideoPolicy) policy, adResult);
                    } else if (policy.getType() == 6) {
                        final AdRequestPolicy requestPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(5);
                        if (requestPolicy instanceof RewardeVideoPolicy) {
                            request.setPolicy(requestPolicy);
                            requestRewardVideoAd(activity, request.getCodeId(),
                                    (RewardeVideoPolicy) requestPolicy, adResult);
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_REWARD_VIDEO");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;

                case "openapp_adv":
                    if (policy.getType() == 2) {
                        // A type-2 policy loads on the calling thread, while a resolved sub-policy
                        // below loads inside a MainThreadPoster task.
                        requestSplashAd(activity, request.getCodeId(), (SplashPolicy) policy, adResult);
                    } else if (policy.getType() == 6) {
                        final AdRequestPolicy requestPolicy = ((SupperPolicy) policy).getRequestPolicy(2);
                        if (requestPolicy instanceof SplashPolicy) {
                            request.setPolicy(requestPolicy);
                            // Because the load is posted, performRequest returns before the
                            // SplashAd exists; the captured activity, request and callback are
                            // used later on the main thread.
                            MainThreadPoster.post(new MainThreadPoster.Task() {
                                @Override
                                public void run() {
                                    requestSplashAd(activity, request.getCodeId(),
                                            (SplashPolicy) requestPolicy, adResult);
                                }
                            });
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_SPLASH");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;

                case "original_adv":
                    if (policy.getType() == 3) {
                        requestNativeAd(activity, request.getCodeId(),
                                (NativePolicy) policy, adResult);
                    } else if (policy.getType() == 6) {
                        final AdRequestPolicy requestPolicy = ((SupperPolicy) policy).getRequestPolicy(3);
                        if (requestPolicy instanceof NativePolicy) {
                            request.setPolicy(requestPolicy);
                            requestNativeAd(activity, request.getCodeId(),
                                    (NativePolicy) requestPolicy, adResult);
                        } else {
                            failUnsupportedPolicyType(activity, "POLICY_NATIVE");
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;

                default:
                    // Case labels must match getAdsAdvType exactly; any other string, including a
                    // different spelling of one of the listed values, fails here.
                    failUnsupportedSource(activity);
            }
        }

        /**
         * Builds the splash listener first, then the SplashAd, and hands the ad back to the
         * listener before load so that the load callback can read its price.
         */
        private void requestSplashAd(final Activity activity, String codeId, SplashPolicy policy, final AdLoadHelper.AdLoadCallback adResult) {
            Logger.debug(logTag, "requestSplashAd " + Thread.currentThread().getName());
            // A fresh AdInfo2 per splash request; the listener and the bidding callback registered
            // on load share it.
            final AdInfo2 adInfo = request.createAdInfo();
            SplashListener splashListener = new SplashListener();
            splashListener.listener = policy.getListener();
            splashListener.adResult = adResult;
            splashListener.adInfo = adInfo;
            // Held weakly so that a pending splash does not keep the activity alive; callbacks
            // that pass activityRef.get() may pass null once the activity has been collected.
            splashListener.activityRef = new WeakReference<Activity>(activity);
            splashListener.policy = policy;
            if (TEST_MODE) {
                codeId = "2058622"; // 百度测试ID
            }
            Logger.debug(logTag, "requestSplashAd codeId : " + codeId);
            // Extras are passed as strings; timeout is the requester's inherited timeout value
            // turned into text with String.valueOf.
            RequestParameters.Builder builder = new RequestParameters.Builder()
                    .addExtra("fetchAd","true")
                    .addExtra("timeout",String.valueOf(timeout));
            // The dialog-frame choice comes from NetworkUtil for this request's bidding info and
            // is sent as "true" or "false".
            builder.addExtra("use_dialog_frame", String.valueOf(NetworkUtil.isUseDialogFrame(appContext, request.getBiddingInfo())));

            SplashAd splashAd = new SplashAd(activity, codeId, builder.build(), splashListener);
            // Must be set before load(), because onADLoaded calls splashAd.getECPMLevel() and a
            // null field would throw there.
            splashListener.splashAd = splashAd;

            splashAd.load();
        }

        private void requestNativeAd(final Activity activity, String codeId, NativePolicy policy,
                                     final AdLoadHelper.AdLoadCallback adResult) {
            if (TEST_MODE) {
                codeId = "2058628"; // 百度测试ID
            }
            Logger.debug(logTag, "requestNativeAd codeId : " + codeId);
            NativeAdListener listener = policy.getListener();
            RequestParameters.Builder builder = new RequestParameters.Builder();
            // BaiduNativeManager gets the application context, and the activity is only forwarded
            // to the feed listener; the empty RequestParameters carry no extras, unlike the splash
            // request.
            new BaiduNativeManager(appContext, codeId)
                    .loadFeedAd(builder.build(), new com.norrinix.wrapper.BaiduFeedAdListener(this, activity, listener, adResult));
        }

        /**
         * Copies the display fields of one native response into adInfo. A response with a
         * non-empty image URL gets that URL, its main picture size and content type 3; one without
         * gets the multi-picture list and type 5. The app name, taken from the brand name, and
         * action type 2 are set only when hasRequiredAppInfo passes.
         */
        void fillAdInfo(NativeResponse nativeResponse, AdInfo2 adInfo) {
            String title = nativeResponse.getTitle();
            adInfo.setTitle(title);
            String desc = nativeResponse.getDesc();
            adInfo.setDesc(desc);
            adInfo.setIconUrl(nativeResponse.getIconUrl());
            adInfo.setAdLogoUrl(nativeResponse.getAdLogoUrl());
            adInfo.setSourceLogoUrl(nativeResponse.getBaiduLogoUrl());
            adInfo.setBrandName(nativeResponse.getBrandName());
            adInfo.setPackageName(nativeResponse.getAppPackage());
            adInfo.setAppSize(nativeResponse.getAppSize());
            if (hasRequiredAppInfo(nativeResponse)) {
                adInfo.setAppName(nativeResponse.getBrandName());
                adInfo.setActionType(2);
            }
            // A non-empty single image URL wins; otherwise the multi-picture list is stored even
            // if it is empty or null.
            if (!TextUtils.isEmpty(nativeResponse.getImageUrl())) {
                // 单图
                adInfo.setImageUrl(nativeResponse.getImageUrl());
                adInfo.setImageSize(nativeResponse.getMainPicWidth(), nativeResponse.getMainPicHeight());
                adInfo.setContentType(3);
            } else {
                // 多图
                adInfo.setImageUrls(nativeResponse.getMultiPicUrls());
                adInfo.setContentType(5);
            }
            Logger.debug(logTag, "itle = " + title + " , desc = " + desc + " , ImgUrl = "
                    + nativeResponse.getImageUrl() + " , IconUrl = " + nativeResponse.getIconUrl()
                    + " , adLogo = " + nativeResponse.getAdLogoUrl());
        }

        /**
         * The reward ad goes into the requester's rewardVideoAd field because the listener reads
         * it back in onAdLoaded rather than receiving it directly.
         */
        private void requestRewardVideoAd(final Activity activity, String codeId, RewardeVideoPolicy policy,
                                          final AdLoadHelper.AdLoadCallback adResult) {
            if (TEST_MODE) {
                codeId = "5925490"; // 百度测试ID
            }
            Logger.debug(logTag, "requestRewardVideoAd codeId : " + codeId);
            RewardedVideoAdListener listener = policy.getListener();
            AdInfo2 adInfo = request.createAdInfo();
            // Content type 4 is set on this AdInfo2 before any SDK callback can fire.
            adInfo.setContentType(4);
            BaiduRewardVideoListener rewardVideoListener =
                    new BaiduRewardVideoListener(this, listener, adInfo, adResult, activity);
            rewardVideoAd = new RewardVideoAd(appContext, codeId, rewardVideoListener, false);
            String confirmMode = NetworkUtil.getDownloadConfirmMode(appContext, request.getBiddingInfo());
            // Example: the mode "ON" or "NOWIFI_ON" gives 1; "OFF", any other value, or null gives
            // 3, since TextUtils.equals returns false when one side is null. The policy is set on
            // the ad before load is called.
            int confirmPolicy = TextUtils.equals(confirmMode, "NOWIFI_ON") || TextUtils.equals(confirmMode, "ON") ? 1 : 3;
            rewardVideoAd.setDownloadAppConfirmPolicy(confirmPolicy);
            rewardVideoAd.load();
        }

        /**
         * Same shape as the splash loader: listener first, then the ad, then the listener receives
         * the ad before load so that onAdLoaded can read the price and call the bidding methods.
         */
        private void requestFullScreenVideoAd(final Activity activity, String codeId,
                                      InteractionExpressPolicy policy,
                                      final AdLoadHelper.AdLoadCallback adResult) {
            if (TEST_MODE) {
                    codeId = "7339862"; // 百度测试ID
            }
            Logger.debug(logTag, "requestFullScreenVideoAd. posId:" + codeId);

            final AdInfo2 adInfo = request.createAdInfo();
            final InteractionExpressAdListener listener = policy.getListener();

            /**
             * 全屏视频
             */
            final FullScreenVideoListener fullScreenVideoListener =
                    new FullScreenVideoListener(listener, adInfo, adResult, activity);
            // Constructed with the activity, which performRequest has already checked for null on
            // this path.
            final FullScreenVideoAd fullScreenVideoAd = new FullScreenVideoAd(activity, codeId,
                    fullScreenVideoListener);
            // Required before load(), because onAdLoaded, the readiness check and the bidding
            // calls all go through the listener's fullScreenVideoAd field.
            fullScreenVideoListener.setFullScreenVideoAd(fullScreenVideoAd);
            fullScreenVideoAd.load();
        }

        /**
         * Receives the splash callbacks for one request. requestSplashAd fills every public field
         * before load. onADLoaded registers a SplashAdCallBack that shows the ad and forwards win
         * and loss notices; the other callbacks are relayed to the policy's listener on the main
         * thread, with show and click events dispatched.
         */
        public class SplashListener implements SplashInteractionListener {
            public SplashAdListener listener;
            public AdLoadHelper.AdLoadCallback adResult;
            public WeakReference<Activity> activityRef;
            public SplashAd splashAd;
            public SplashPolicy policy;
            public AdInfo2 adInfo;

            @Override
            public void onADLoaded() {
                // An empty or null level leaves the price unchanged; a non-empty level must be a
                // decimal integer, or Integer.valueOf throws NumberFormatException out of this
                // callback. Example: "120" sets both the bidding price and the ECPM to 120.
                final String ecpmLevel = splashAd.getECPMLevel();
                Logger.debug(logTag, "requestSplashAd onADLoaded ECPMLevel: " + ecpmLevel);
                if (!TextUtils.isEmpty(ecpmLevel)){
                    Integer level = Integer.valueOf(ecpmLevel);
                    request.getBiddingInfo().updatePrice(level);
                    adInfo.setEcpm(level);
                }
                // Set before the timeout check, so a reply is recorded even when it arrives late.
                hasResponse = true;
                // Captured once so that the late-bid handling and the final report below agree,
                // even if the deadline passes while this method runs.
                final boolean timedOut = isTimedOut();
                if (timedOut) {
                    handleExpiredSuccess();
                    if (request.getBiddingInfo().isBidding()) {
                        // A late ad is reported lost only for a bidding request that carried a
                        // positive price; with an ECPM of 0, or no level at all, no biddingFail is
                        // sent.
                        if (adInfo.getEcpm() > 0) {
                            // 已超时，上报竞价失败
                            Logger.debug(logTag, "requestSplashAd onAdLoaded biddingFail ECPMLevel: "
                                    + ecpmLevel);
                            // The SDK-specific code for LOSS_LATE is looked up by SDK name and
                            // sent; the same loss is then dispatched as an AdLoadTask.
                            splashAd.biddingFail(String.valueOf(
                                    AdInfoReporter.getLossReason(getSdkName(),
                                            AdInfoReporter.LOSS_LATE)));
                            EventDispatcher.getInstance().dispatch(appContext,
                                    new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
                        }
                    }
                }
                // onSplashAdPresent fires on load, not on display; the later onAdPresent callback
                // sends onSplashAdShow.
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdPresent();
                            Logger.debug(logTag, "reaper_callback onSplashAdPresent. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag,
                            "listener is null, not reaper_callback onSplashAdPresent. uuid: "
                                    + adInfo.getUuid());
                }
                // No field keeps this callback; it is created only to be passed to registerAdInfo
                // together with this adInfo.
                new SplashAdCallBack() {

                    @Override
                    public boolean isAdValidity() {
                        // Validity is whatever splashAd.isReady() reports at the moment of the
                        // call.
                        return splashAd.isReady();
                    }

                    @Override
                    public void showSplashAd() {
                        // 调用立即展示方法
                        Logger.debug(logTag, "requestSplashAd#showSplashAd. uuid: "
                                + adInfo.getUuid());
                        // The show is posted to the main thread with the policy's container, while
                        // the RewardShowEvent below is dispatched at once, before the posted show
                        // runs.
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                splashAd.show(policy.getAdContainer());
                            }
                        });
                        EventDispatcher.getInstance().dispatch(appContext, new RewardShowEvent(adInfo));
                    }

                    @Override
                    public void sendWinNotification(int ecpm, int secondEcpm) {
                        Logger.debug(logTag,
                                "requestSplashAd#sendWinNotification price: " + ecpm
                                        + ", secondPrice: " + secondEcpm);
                        // Example: a secondEcpm of 150 sends "150"; 0 or a negative value sends an
                        // empty string instead of "0".
                        String secondPrice = "";
                        if (secondEcpm > 0) {
                            secondPrice = String.valueOf(secondEcpm);
                        }
                        splashAd.biddingSuccess(secondPrice);
                    }

                    @Override
                    public void sendLossNotification(int ecpm, int lossReason, String winAdn) {
                        Logger.debug(logTag,
                                "requestSplashAd#sendLossNotification price: " + ecpm
                                        + ", reason: " + lossReason + ", adnId: " + winAdn);
                        // The framework's loss reason is mapped to the SDK's code by getLossReason
                        // and sent as a string.
                        splashAd.biddingFail(String.valueOf(AdInfoReporter.getLossReason(getSdkName(), lossReason)));
                    }
                }.registerAdInfo(adInfo);
                // The ad info is added whether the ad arrived on time or late; only the delivery
                // below differs.
                adResult.addAdInfo(adInfo);
                // A late ad goes through reportResult. An on-time ad marks the callback as
                // succeeded and delivers its result with the activity, which may be null if it has
                // been collected.
                if (timedOut) {
                    reportResult(adResult);
                } else {
                    adResult.setSucceed(true);
                    BaiduAdRequester.this.listener.onAdLoaded(activityRef.get(), adResult.getResult());
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                // Set before the timeout check; a late failure goes to handleExpiredFailure and
                // never reaches the failure callback.
                hasResponse = true;
                Logger.debug(logTag, "onNoAD has response " + hasResponse);
                if (isTimedOut()) {
                    handleExpiredFailure();
                    return;
                }
                Logger.debug(logTag, "onAdFailed. uuid: " + adInfo.getUuid()
                        + ", errorCode:0, errorMsg:" + errorMsg);
                // The splash path reports code -1 through onAdLoadFailedCallback, while the other
                // formats use onAdRequestFailedCallback with a string code.
                onAdLoadFailedCallback(activityRef.get(), -1, errorMsg);
            }

            @Override
            public void onLpClosed() {
                Logger.debug(logTag, "requestSplashAd onLpClosed");
            }

            @Override
            public void onAdDismissed() {
                // The dismissal is only relayed to the listener; no event is dispatched for it.
                Logger.debug(logTag, "requestSplashAd onAdDismissed");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdDismiss();
                            Logger.debug(logTag, "requestSplashAd onSplashAdDismiss. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag,
                            "requestSplashAd listener is null,uuid: " + adInfo.getUuid());
                }
            }

            @Override
            public void onAdClick() {
                Logger.debug(logTag, "onADClicked. uuid: " + adInfo.getUuid());
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdClick();
                            Logger.debug(logTag, "reaper_callback onSplashAdClick. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag,
                            "listener is null, not reaper_callback onSplashAdClick. uuid: "
                                    + adInfo.getUuid());
                }

                // The click event is dispatched on the current thread without waiting for the
                // posted listener call.
                AdClickEvent adClickEvent = new AdClickEvent();
                adClickEvent.adInfo = adInfo;
                adClickEvent.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, adClickEvent);

            }

            @Override
            public void onAdPresent() {
                Logger.debug(logTag, "onADPresent. uuid: " + adInfo.getUuid());
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdShow();
                            Logger.debug(logTag, "reaper_callback onSplashAdShow. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag,
                            "listener is null, not reaper_callback onSplashAdShow. uuid: "
                                    + adInfo.getUuid());
                }
                AdShowEvent event = new AdShowEvent();
                event.adInfo = adInfo;
                event.type = 1;
                // prepare() is called on the show event before dispatch; click events are
                // dispatched without it.
                event.prepare();
                EventDispatcher.getInstance().dispatch(appContext, event);
                // Display also dispatches a RewardShowEvent, as showSplashAd does.
                EventDispatcher.getInstance().dispatch(appContext, new RewardShowEvent(adInfo));
            }

            @Override
            public void onAdCacheFailed() {
                // The cache outcome is only logged and does not change the load result.
                Logger.debug(logTag, "onAdCacheFailed. uuid: " + adInfo.getUuid());
            }

            @Override
            public void onAdCacheSuccess() {
                Logger.debug(logTag, "onAdCacheSuccess. uuid: " + adInfo.getUuid());
            }

        }

        /**
         * Handles one full-screen video request. requestFullScreenVideoAd gives it the ad before
         * load, and onAdLoaded creates the callback that later show and bidding calls go through.
         * Show, click and close are relayed to the listener on the main thread, and events are
         * dispatched for show and click.
         */
        public class FullScreenVideoListener
                implements FullScreenVideoAd.FullScreenVideoAdListener {
            public InteractionExpressAdListener listener;
            public AdInfo2 adInfo;
            public AdLoadHelper.AdLoadCallback adResult;
            /**
             * Stays null until onAdLoaded assigns it; the show, click and close relays pass
             * whatever value it holds when they run.
             */
            public InteractionExpressAdCallBack callback;

            public FullScreenVideoAd fullScreenVideoAd;

            public boolean downloadFailed = false;

            public boolean downloadSucceeded = true;

            public int checkTimes = 0;

            /**
             * Held weakly so that the listener does not keep the activity alive; the load
             * callbacks pass activityRef.get(), which can be null.
             */
            public WeakReference<Activity> activityRef;

            public final int timeoutSeconds = 30;

            public void setFullScreenVideoAd(FullScreenVideoAd fullScreenVideoAd) {
                this.fullScreenVideoAd = fullScreenVideoAd;
            }

            /**
             * Exposes the enclosing requester to code that holds only this listener.
             */
            public BaiduAdRequester getRequester() {
                return BaiduAdRequester.this;
            }

            public FullScreenVideoListener(InteractionExpressAdListener listener,
                                            AdInfo2 adInfo, AdLoadHelper.AdLoadCallback adResult,
                                            Activity activity) {
                this.listener = listener;
                this.adInfo = adInfo;
                this.adResult = adResult;
                this.activityRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onAdShow() {
                // When adInfo is null, nothing is relayed or dispatched.
                if (adInfo != null) {
                    Logger.debug(logTag,
                            "requestFullScreenVideoAd#onAdShow Title: " + adInfo.getTitle());
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onAdShow(callback);
                                Logger.debug(logTag,
                                        "reaper_callback onAdShow. uuid: "
                                                + adInfo.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onAdShow. uuid: "
                                + adInfo.getUuid());
                    }
                    AdShowEvent event = new AdShowEvent();
                    event.adInfo = adInfo;
                    event.type = 1;
                    event.prepare();
                    // The show event is dispatched on the current thread right after the listener
                    // call is posted.
                    EventDispatcher.getInstance().dispatch(appContext, event);
                }

            }

            @Override
            public void onAdClick() {
                if (adInfo != null) {
                    Logger.debug(logTag,
                            "requestFullScreenVideoAd#onAdClicked Title: " + adInfo.getTitle());
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onAdClicked(callback);
                                Logger.debug(logTag, "reaper_callback onAdClicked. uuid: "
                                        + adInfo.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag, "listener is null, not reaper_callback onAdClicked. uuid: "
                                + adInfo.getUuid());
                    }
                    AdClickEvent event = new AdClickEvent();
                    event.adInfo = adInfo;
                    event.type = 1;
                    EventDispatcher.getInstance().dispatch(appContext, event);

                }
            }

            @Override
            public void onAdClose(float playScale) {
                Logger.debug(logTag,
                        "requestFullScreenVideoAd#onAdClose playScale: " + playScale + ", Title: "
                                + adInfo.getTitle());
                // A close only notifies the listener; the play scale is just logged.
                if (adInfo != null) {
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onAdClosed(callback);
                                Logger.debug(logTag, "reaper_callback onAdClosed. uuid: "
                                        + adInfo.getUuid());
                            }
                        });
                    } else {
                        Logger.debug(logTag,
                                "listener is null, not reaper_callback onAdClosed. uuid: "
                                        + adInfo.getUuid());
                    }
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                Logger.debug(logTag,
                        "requestFullScreenVideoAd#onVideoDownloadSuccess Title: " + adInfo
                                .getTitle());
                downloadSucceeded = true;
            }

            @Override
            public void onVideoDownloadFailed() {
                Logger
                        .debug(logTag,
                                "requestFullScreenVideoAd#onVideoDownloadFailed Title: " + adInfo
                                        .getTitle());
                downloadFailed = true;
            }

            @Override
            public void playCompletion() {
                Logger.debug(logTag,
                        "requestFullScreenVideoAd#playCompletion Title: " + adInfo.getTitle());
            }

            @Override
            public void onAdSkip(float playScale) {
                Logger.debug(logTag,
                        "requestFullScreenVideoAd#onAdSkip playScale: " + playScale + ", Title: "
                                + adInfo.getTitle());
            }

            @Override
            public void onAdFailed(String s) {
                Logger.debug(logTag,
                        "requestFullScreenVideoAd#onAdFailed. code: " + 0 + ", msg: " + s);
                // The failure code is fixed at "0" because this callback carries only a message; a
                // late failure goes to handleExpiredFailure.
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                    return;
                }
                onAdRequestFailedCallback(activityRef.get(),
                        "AD_LOAD_FAILED_ON_TIME", String.valueOf(0), s);
            }

            @Override
            public void onAdLoaded() {
                final String ecpmLevel = fullScreenVideoAd.getECPMLevel();
                Logger.debug(logTag,
                        "requestFullScreenVideoAd#onAdLoaded. ECPMLevel: " + ecpmLevel);
                // Same price handling as the splash path: a non-empty level must be an integer
                // string, so "80" sets both the bidding price and the ECPM to 80.
                if (!TextUtils.isEmpty(ecpmLevel)) {
                    Integer level = Integer.valueOf(ecpmLevel);
                    request.getBiddingInfo().updatePrice(level);
                    adInfo.setEcpm(level);
                }
                hasResponse = true;
                final boolean timedOut = isTimedOut();
                if (timedOut) {
                    handleExpiredSuccess();
                    // A late bidding ad with a positive ECPM is reported lost to the SDK with the
                    // LOSS_LATE reason and dispatched as an AdLoadTask.
                    if (request.getBiddingInfo().isBidding()) {
                        if (adInfo.getEcpm() > 0) {
                            // 已超时，上报竞价失败
                            Logger.debug(logTag,
                                    "requestFullScreenVideoAd#onAdLoaded biddingFail ECPMLevel: "
                                            + ecpmLevel);
                            fullScreenVideoAd.biddingFail(
                                    String.valueOf(
                                            AdInfoReporter.getLossReason(getSdkName(),
                                                    AdInfoReporter.LOSS_LATE)));
                            EventDispatcher.getInstance().dispatch(appContext,
                                    new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
                        }
                    }
                }
                // The callback is created and registered before the ad info is added and
                // delivered, so the two are linked before the result leaves this method.
                callback = new com.norrinix.wrapper.BaiduInteractionAdCallback(this);
                callback.registerAdInfo(adInfo);
                adResult.addAdInfo(adInfo);
                if (timedOut) {
                    reportResult(adResult);
                } else {
                    adResult.setSucceed(true);
                    BaiduAdRequester.this.listener.onAdLoaded(activityRef.get(), adResult.getResult());
                }
            }

            /**
             * Lets the framework check readiness, show the full-screen ad and send bidding
             * results; every action goes through videoListener.fullScreenVideoAd.
             */
            public class BaiduInteractionAdCallback
                    extends InteractionExpressAdCallBack {
                public FullScreenVideoListener videoListener;

                public BaiduInteractionAdCallback(FullScreenVideoListener videoListener) {
                    this.videoListener = videoListener;
                }

                @Override
                public boolean isAdValidity() {
                    // Returns false when no listener is held; otherwise returns the SDK's
                    // readiness at the moment of the call.
                    return videoListener != null && videoListener.fullScreenVideoAd.isReady();
                }

                @Override
                public void renderView() {
                    // Rendering is reported as successful at once; no view work is done here.
                    videoListener.listener.onRenderSuccess(this);
                }

                @Override
                public void releaseAd() {
                }

                @Override
                public boolean showInteractionAd(final Activity ctx) {
                    Logger.debug(logTag,
                            "requestFullScreenVideoAd#showInteractionExpressAd. uuid: "
                                    + videoListener.adInfo.getUuid());
                    // Returns true once the show is posted, before the ad actually appears;
                    // returns false without posting anything when the ad is not ready.
                    if (videoListener != null && videoListener.fullScreenVideoAd.isReady()) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                videoListener.fullScreenVideoAd.show(ctx);
                            }
                        });
                        return true;
                    }
                    return false;
                }

                @Override
                public void sendWinNotification(int ecpm, int secondEcpm) {
                    Logger.debug(logTag,
                            "requestFullScreenVideoAd#sendWinNotification price: " + ecpm
                                    + ", secondPrice: " + secondEcpm);
                    // A second price of 0 is sent as "0" here, not as an empty string as in the
                    // splash callback.
                    if (videoListener != null) videoListener.fullScreenVideoAd.biddingSuccess(String.valueOf(secondEcpm));
                }

                @Override
                public void sendLossNotification(int ecpm, int lossReason, String winAdn) {
                    Logger.debug(logTag,
                            "requestFullScreenVideoAd#sendLossNotification price: " + ecpm
                                    + ", reason: " + lossReason + ", adnId: " + winAdn);
                    if (videoListener != null) videoListener.fullScreenVideoAd.biddingFail(String.valueOf(AdInfoReporter.getLossReason(getSdkName(), lossReason)));
                }
            }
        }

        /**
         * The interstitial is built from the application context, and the activity is passed only
         * to the load listener. That listener also receives the ad object, the AdInfo2, the
         * policy's listener and the result callback.
         */
        private void requestInteractionExpressAd(final Activity activity, String codeId,
                                         InteractionExpressPolicy policy,
                                         final AdLoadHelper.AdLoadCallback adResult) {
            if (TEST_MODE) {
                codeId = "2403633"; // 百度测试ID
            }
            Logger.debug(logTag, "requestInteractionExpressAd. posId:" + codeId);

            final AdInfo2 adInfo = request.createAdInfo();
            final InteractionExpressAdListener listener = policy.getListener();

            /**
             * 插屏广告
             */
            ExpressInterstitialAd myInteractionAd = new ExpressInterstitialAd(appContext, codeId);
            myInteractionAd.setLoadListener(
                    new com.norrinix.wrapper.InterstitialAdListener(this, myInteractionAd, adInfo,
                            listener, adResult, activity));
            // 允许对话框式展示
            myInteractionAd.setDialogFrame(true);

            // load is called only after the listener and the dialog-frame setting are in place.
            myInteractionAd.load();
        }

        /**
         * Collects every response of one native request into adResult, or fails the request once
         * on an empty list or an SDK error; replies that arrive after the timeout go to the
         * expired handlers.
         */
        public class BaiduFeedAdListener implements BaiduNativeManager.FeedAdListener {
            public NativeAdListener listener;
            public AdLoadHelper.AdLoadCallback adResult;

            public Activity activity;

            public BaiduFeedAdListener(Activity activity, NativeAdListener listener, AdLoadHelper.AdLoadCallback adResult) {
                this.activity = activity;
                this.listener = listener;
                this.adResult = adResult;
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Set first, so even an empty list counts as a response.
                hasResponse = true;
                // Example: a null or empty list becomes a "no ad" failure with code "0", or goes
                // to handleExpiredFailure if the request has already timed out.
                if (list == null || list.size() == 0) {
                    Logger.error(logTag, "requestNativeAd#onNativeLoad no ad");
                    if (isTimedOut()) {
                        handleExpiredFailure();
                        return;
                    }
                    onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(0), "no ad");
                    return;
                }
                final boolean timedOut = isTimedOut();
                // A late success still fills and adds every response, then reports through
                // reportResult instead of onAdLoaded.
                if (timedOut) {
                    handleExpiredSuccess();
                }
                // Each response, in list order, is filled into request.createAdInfo() and handed to
                // adResult.addAdInfo.
                for (NativeResponse nativeResponse : list) {
                    AdInfo2 adInfo = request.createAdInfo();
                    fillAdInfo(nativeResponse, adInfo);
                    adResult.addAdInfo(adInfo);
                }
                if (timedOut) {
                    reportResult(adResult);
                } else {
                    adResult.setSucceed(true);
                    BaiduAdRequester.this.listener.onAdLoaded(activity, adResult.getResult());
                }
            }

            @Override
            public void onNativeFail(int code, String msg) {
                // Both SDK error callbacks share handleFailure and pass the SDK's code through as
                // a string.
                handleFailure(code, msg);
            }

            @Override
            public void onNoAd(int code, String msg) {
                handleFailure(code, msg);
            }

            @Override
            public void onVideoDownloadSuccess() {
                Logger.debug(logTag, "requestNativeAd#onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                Logger.debug(logTag, "requestNativeAd#onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                Logger.debug(logTag, "requestNativeAd#onLpClosed");
            }

            /**
             * Logs the failure and records the response; a late failure goes to
             * handleExpiredFailure, otherwise the SDK code is reported as a string.
             */
            private void handleFailure(int code, String msg) {
                Logger.error(logTag, "requestNativeAd#adLoadFailed. code: " + code + ", msg: " + msg);
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                    return;
                }
                onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(code), msg);
            }
        }

        /**
         * Interstitial load listener: handles price, timeout and delivery as the other listeners
         * do, and creates its interaction callback in onADLoaded; exposure, click and close relay
         * that callback to the policy's listener.
         */
        public class InterstitialAdListener implements ExpressInterstitialListener {
            public ExpressInterstitialAd myInteractionAd;
            public AdInfo2 adInfo;
            public InteractionExpressAdListener listener;
            public AdLoadHelper.AdLoadCallback adResult;
            public WeakReference<Activity> activityRef;
            public InteractionExpressAdCallBack callback;

            public InterstitialAdListener(ExpressInterstitialAd myInteractionAd, AdInfo2 adInfo,
                                   InteractionExpressAdListener listener,
                                   AdLoadHelper.AdLoadCallback adResult, Activity activity) {
                this.myInteractionAd = myInteractionAd;
                this.adInfo = adInfo;
                this.listener = listener;
                this.adResult = adResult;
                activityRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onADLoaded() {
                final String ecpmLevel = myInteractionAd.getECPMLevel();
                Logger.debug(logTag, "requestInteractionExpressAd#onADLoaded. ECPMLevel: " + ecpmLevel);
                if (!TextUtils.isEmpty(ecpmLevel)) {
                    Integer level = Integer.valueOf(ecpmLevel);
                    request.getBiddingInfo().updatePrice(level);
                    adInfo.setEcpm(level);
                }
                hasResponse = true;
                final boolean timedOut = isTimedOut();
                // A late ad calls handleExpiredSuccess, yet still gets a callback and is reported
                // through reportResult below.
                if (timedOut) {
                    handleExpiredSuccess();
                }
                callback = new InteractionExpressAdCallBack() {
                    @Override
                    public boolean isAdValidity() {
                        return myInteractionAd.isReady();
                    }

                    @Override
                    public void renderView() {
                        listener.onRenderSuccess(this);
                    }

                    @Override
                    public void releaseAd() {
                    }

                    @Override
                    public boolean showInteractionAd(final Activity ctx) {
                        Logger.debug(logTag, "requestInteractionExpressAd#showInteractionExpressAd. uuid: "
                                + adInfo.getUuid());
                        // Posts the show and returns true whether or not the ad is ready;
                        // readiness is reported only through isAdValidity.
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                myInteractionAd.show(ctx);
                            }
                        });
                        return true;
                    }

                    @Override
                    public void sendWinNotification(int ecpm, int secondEcpm) {
                        Logger.debug(logTag, "requestInteractionExpressAd#sendWinNotification price: " + ecpm
                                + ", secondPrice: " + secondEcpm);
                        // The second price is sent as text even when it is 0.
                        myInteractionAd.biddingSuccess(String.valueOf(secondEcpm));
                    }

                    @Override
                    public void sendLossNotification(int ecpm, int lossReason, String winAdn) {
                        Logger.debug(logTag, "requestInteractionExpressAd#sendLossNotification price: " + ecpm
                                + ", reason: " + lossReason + ", adnId: " + winAdn);
                        myInteractionAd.biddingFail(String.valueOf(AdInfoReporter.getLossReason(getSdkName(), lossReason)));
                    }
                };
                callback.registerAdInfo(adInfo);
                adResult.addAdInfo(adInfo);
                if (timedOut) {
                    reportResult(adResult);
                } else {
                    adResult.setSucceed(true);
                    BaiduAdRequester.this.listener.onAdLoaded(activityRef.get(), adResult.getResult());
                }
            }

            @Override
            public void onADExposed() {
                Logger.debug(logTag, "onADExposed");
                if (listener != null) {
                    // The posted task reads the callback field when it runs, so it passes the
                    // callback created on load if the load has happened by then.
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdShow(callback);
                        }
                    });
                }
                AdShowEvent event = new AdShowEvent();
                event.adInfo = adInfo;
                event.type = 1;
                event.prepare();
                EventDispatcher.getInstance().dispatch(appContext, event);
            }

            @Override
            public void onADExposureFailed() {
                Logger.debug(logTag, "onADExposureFailed");
            }

            @Override
            public void onAdClick() {
                Logger.debug(logTag, "onADClicked");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdClicked(callback);
                        }
                    });
                }
                AdClickEvent event = new AdClickEvent();
                event.adInfo = adInfo;
                event.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, event);
            }

            @Override
            public void onAdClose() {
                Logger.debug(logTag, "onAdClose");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdClosed(callback);
                        }
                    });
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // Both SDK failure callbacks share handleFailure.
                handleFailure(code, msg);
            }

            @Override
            public void onNoAd(int code, String msg) {
                handleFailure(code, msg);
            }

            @Override
            public void onAdCacheSuccess() {
                Logger.debug(logTag, "onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFailed() {
                Logger.debug(logTag, "onAdCacheFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Logger.debug(logTag, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                Logger.debug(logTag, "onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                Logger.debug(logTag, "onLpClosed");
            }

            /**
             * Same flow as the feed listener's handler; the activity comes from the weak reference
             * and may be null.
             */
            private void handleFailure(int code, String msg) {
                Logger.error(logTag, "adLoadFailed. code: " + code + ", msg: " + msg);
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                    return;
                }
                onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME", String.valueOf(code), msg);
            }
        }

        /**
         * Reward video listener: reads the requester's rewardVideoAd to get the price, then
         * delivers the result or reports it as late. Show and click dispatch events, while close
         * and play completion are only relayed to the listener on the main thread.
         */
        public class RewardVideoListener implements RewardVideoAd.RewardVideoAdListener {
            public RewardedVideoAdListener listener;
            public AdInfo2 adInfo;
            public AdLoadHelper.AdLoadCallback adResult;
            public WeakReference<Activity> activityRef;

            public RewardVideoListener(RewardedVideoAdListener listener, AdInfo2 adInfo,
                                       AdLoadHelper.AdLoadCallback adResult, Activity activity) {
                this.listener = listener;
                this.adInfo = adInfo;
                this.adResult = adResult;
                this.activityRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onAdLoaded() {
                // Reads the requester's field rather than a value of its own, so it sees the most
                // recent reward ad this requester created.
                final String ecpmLevel = rewardVideoAd.getECPMLevel();
                Logger.debug(logTag, "requestRewardVideoAd#onAdLoaded. ECPMLevel: " + ecpmLevel);
                if (!TextUtils.isEmpty(ecpmLevel)) {
                    Integer level = Integer.valueOf(ecpmLevel);
                    request.getBiddingInfo().updatePrice(level);
                    adInfo.setEcpm(level);
                }
                hasResponse = true;
                final boolean timedOut = isTimedOut();
                // A late ad calls handleExpiredSuccess and is reported through reportResult
                // without any bidding-fail notice.
                if (timedOut) {
                    handleExpiredSuccess();
                }
                adResult.addAdInfo(adInfo);
                if (timedOut) {
                    reportResult(adResult);
                } else {
                    adResult.setSucceed(true);
                    BaiduAdRequester.this.listener.onAdLoaded(activityRef.get(), adResult.getResult());
                }
            }

            @Override
            public void onAdFailed(String s) {
                Logger.debug(logTag, "requestRewardVideoAd#onAdFailed. code: 0, msg: " + s);
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                    return;
                }
                // The code is fixed at "0" because the SDK reports only a message here.
                onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME", String.valueOf(0), s);
            }

            @Override
            public void onAdShow() {
                Logger.debug(logTag, "requestRewardVideoAd#onAdShow. uuid: " + adInfo.getUuid());
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdShow();
                        }
                    });
                }
                AdShowEvent event = new AdShowEvent();
                event.adInfo = adInfo;
                event.type = 1;
                event.prepare();
                EventDispatcher.getInstance().dispatch(appContext, event);
            }

            @Override
            public void onAdClick() {
                Logger.debug(logTag, "requestRewardVideoAd#onAdClick. uuid: " + adInfo.getUuid());
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            // A click reaches the listener as onAdVideoBarClick.
                            listener.onAdVideoBarClick();
                        }
                    });
                }
                AdClickEvent event = new AdClickEvent();
                event.adInfo = adInfo;
                event.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, event);
            }

            @Override
            public void onAdClose(float playScale) {
                Logger.debug(logTag, "requestRewardVideoAd#onAdClose playScale: " + playScale);
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdClose();
                        }
                    });
                }
            }

            @Override
            public void playCompletion() {
                Logger.debug(logTag, "requestRewardVideoAd#playCompletion");
                // Completion reaches the listener as onVideoComplete; skip and reward verification
                // below are only logged.
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onVideoComplete();
                        }
                    });
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                Logger.debug(logTag, "requestRewardVideoAd#onAdSkip playScale: " + playScale);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // The verification result is logged and is not passed to the listener.
                Logger.debug(logTag, "requestRewardVideoAd#onRewardVerify: " + rewardVerify);
            }

            @Override
            public void onVideoDownloadSuccess() {
                Logger.debug(logTag, "requestRewardVideoAd#onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                Logger.debug(logTag, "requestRewardVideoAd#onVideoDownloadFailed");
            }
        }
    }
}
