/*
 * Adapts the GDT ad SDK to this loader. setConfig starts the SDK with its privacy and
 * personalization settings, and createRequester returns a new GdtAdRequester for each
 * AdRequestParams. performRequest first sends location data to GlobalSetting, then chooses a load
 * path from the advertising type string and the policy type. A SupperPolicy (type 6) is unwrapped
 * to the concrete policy it holds, and that policy is written back onto the request. The express
 * feed and interstitial listeners mark hasResponse, check the timeout, record ECPM and register
 * callback objects with loadCallback. Later SDK events are posted to the caller's listener on the
 * main thread and also dispatched through EventDispatcher.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadHelper.AdLoadCallback;
import com.norrinix.AdRenderEvent;
import com.norrinix.AdRequestParams;
import com.norrinix.AdShowEvent;
import com.norrinix.AdClickEvent;
import com.norrinix.AdCallback;
import com.norrinix.AdErrorCallback;
import com.norrinix.AdLoadTask;
import com.norrinix.AdRequestResult;
import com.norrinix.AdShowHelper;
import com.norrinix.AsyncHandler;
import com.norrinix.AppDialogClickEvent;
import com.norrinix.DownloadCallback;
import com.norrinix.EventDispatcher;
import com.norrinix.LocationHelper;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.NetworkUtil;
import com.norrinix.RewardShowEvent;
import com.norrinix.common.Device;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.ReaperLocation;
import com.norrinix.loader.adspace.ServerVerificationOptions;
import com.norrinix.loader.listener.AdCallBack;
import com.norrinix.loader.listener.AppDialogClickListener;
import com.norrinix.loader.listener.GDTInteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.ads.interstitial2.ADRewardListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance keeps its own appId and downloadCallback, but logTag and testMode are static, so
 * every wrapper instance in the process shares them. The SDK itself is started in setConfig, and
 * the requesters created by createRequester reach back into this instance for appContext,
 * getSdkName and resolveContext.
 */
public class GDTSDKWrapper extends RequestSDKWrapper {

    /**
     * setConfig replaces this with a tag that ends in the integrated SDK version. The field is
     * static, so whichever instance called setConfig last decides the tag that getLogTag returns
     * to all code here.
     */
    public static String logTag = "GDTSDKWrapper_";
    /**
     * setConfig only ORs into this flag, so once any configuration there turns it on it stays on
     * for the life of the process. Every request method below checks it and, when it is set,
     * replaces the request's code id with a fixed one.
     */
    public static boolean testMode;

    // use appId to init
    public String appId;

    /**
     * View tag keys set on each express feed view in onADLoaded. The per-view SDK callbacks
     * (click, close, exposure, render) get only the view, so they read the matching AdInfo2 and
     * NativeExpressAdCallBack back through these keys instead of a lookup map.
     */
    public static final int TAG_AD_INFO = R.id.reaper_tag_ad_info;
    public static final int TAG_CALL_BACK = R.id.reaper_tag_call_back;

    /**
     * Passed only to NativeUnifiedAD in requestNativeAd, as the minimum and maximum video duration
     * before loadData runs. The express, interstitial, splash and reward paths do not use them.
     */
    public final static int minVideoDuration = 5;
    public final static int maxVideoDuration = 60;

    /**
     * Written by setDownloadCallback and read through the static getDownloadCallback. No request
     * path in this class reads it directly.
     */
    public DownloadCallback downloadCallback;

    public GDTSDKWrapper(Context context) {
        super(context);
    }

    @Override
    public String getSdkName() {
        return "guangdiantong";
    }

    @Override
    public String getSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    /**
     * The steps run in order: the log tag and test mode are settled first, then the app id, then
     * the GlobalSetting privacy values, and GDTAdSdk.init comes after all of them so those values
     * are in place when the SDK starts.
     */
    @Override
    public void setConfig(Map<String, Object> config) {
        logTag = "GDTSDKWrapper_" + SDKStatus.getIntegrationSDKVersion();
        testMode |= Device.isTestMode(getSdkName());
        // Unchecked cast: a missing key leaves appId null, and a value that is not a String throws
        // ClassCastException before the SDK is initialized.
        appId = (String) config.get("app_id");
        // Test mode overrides whatever app id the config supplied, so the configured value is only
        // logged when test mode is off.
        if (testMode) {
            appId = "1101152570";
        }
        Logger.info(logTag,
                "init. TEST_MODE: " + testMode + " , appId = " + appId + " ," + appContext.getClass());
        // Privacy consent is set to granted without a check, while reading of the Android id and
        // the device id follows the two ReaperCustomController flags at the moment setConfig runs.
        GlobalSetting.setAgreePrivacyStrategy(true);
        GlobalSetting.setAgreeReadAndroidId(ReaperCustomController.isCanUseAndroidId());
        GlobalSetting.setAgreeReadDeviceId(ReaperCustomController.isCanUsePhoneState());
        // The mapping is 1 when limitPersonalAds is false and 0 when it is true.
        // onPersonalAdsChanged reapplies the same mapping so a later change to the flag reaches
        // the SDK without another init.
        GlobalSetting.setPersonalizedState(!limitPersonalAds ? 1 : 0);
        GDTAdSdk.init(appContext, appId);
        Logger.info(logTag, "init end.");
    }

    @Override
    public void onPersonalAdsChanged() {
        GlobalSetting.setPersonalizedState(!limitPersonalAds ? 1 : 0);
    }

    @Override
    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    /**
     * Returns null. Loading in this wrapper happens through createRequester and the
     * AsyncAdRequester it returns.
     */
    @Override
    public AdRequestResult requestAd(int type, AdInfo2 adInfo) throws Exception {
        return null;
    }

    @Override
    public void preloadAd(AdInfo2 adInfo, AdCallback callback) throws Exception {
        // not supported
    }

    @Override
    public void loadAd2(AdInfo2 adInfo, AdCallback callback) throws Exception {
        // not supported
    }

    /**
     * Reports false, yet performRequest still has a splash path for openapp_adv; that path does
     * not read this flag.
     */
    @Override
    public boolean supportsSplashAd() {
        return false;
    }

    /**
     * Reports false while performRequest still routes video_adv to requestRewardVideoAd; the
     * requester does not consult this flag.
     */
    @Override
    public boolean supportsRewardAd() {
        return false;
    }

    /**
     * A new requester per call keeps splashAd, adLoaded and rewardVideoAd on that requester, so
     * two concurrent requests do not overwrite each other's ad objects.
     */
    @Override
    public RequestSDKWrapper.AsyncAdRequester createRequester(AdRequestParams request,
                                                              AdErrorCallback listener) {
        return new GdtAdRequester(request, listener);
    }

    /**
     * Serves one AdRequestParams. Its inner listeners set the inherited hasResponse flag and ask
     * isTimedOut, so a response that arrives after the timeout still registers its ad info but
     * finishes through reportResult and a late-loss notice instead of onAdLoaded.
     */
    public class GdtAdRequester extends AsyncAdRequester {

        /**
         * Outer wrapper reference, reached by the inner listeners through requester().wrapper for
         * appContext and getSdkName.
         */
        public final GDTSDKWrapper wrapper = GDTSDKWrapper.this;
        /**
         * Replaced on every requestSplashAd call; the requester keeps only the latest SplashAD.
         */
        public SplashAD splashAd;
        /**
         * In this class it is read and written only through the static isSplashLoaded and
         * setSplashLoaded helpers; nothing in the request paths here sets it.
         */
        public boolean adLoaded;

        /**
         * Stays null until requestRewardVideoAd runs; getRewardVideoAd hands it out so the ad can
         * be shown later.
         */
        public RewardVideoAD rewardVideoAd = null;

        public GdtAdRequester(AdRequestParams request, AdErrorCallback listener) {
            super(request, listener);
        }

        /**
         * Static bridges that let code holding a requester reach its private methods and fields;
         * each one only delegates and adds no checks.
         */
        public static void startSplashAd(GdtAdRequester requester, Activity activity, String codeId,
                                         SplashPolicy policy, AdLoadCallback loadCallback) {
            requester.requestSplashAd(activity, codeId, policy, loadCallback);
        }

        public static boolean isSplashLoaded(GdtAdRequester requester) {
            return requester.adLoaded;
        }

        /**
         * Returns the value just stored, so a caller can set and test the flag in one expression.
         */
        public static boolean setSplashLoaded(GdtAdRequester requester, boolean isLoaded) {
            requester.adLoaded = isLoaded;
            return isLoaded;
        }

        public static RewardVideoAD getRewardVideoAd(GdtAdRequester requester) {
            return requester.rewardVideoAd;
        }

        public static void parseNativeAd(GdtAdRequester requester, NativeUnifiedADData adData,
                                         AdInfo2 adInfo) {
            requester.parseNativeAd(adData, adInfo);
        }

        /**
         * Two phases: first location data is published with GlobalSetting.setExtraUserData, then
         * the advertising type and policy type pick exactly one request method or one fail method.
         * The method returns once the load is started; results arrive later through the SDK
         * listeners.
         */
        @Override
        public void performRequest(Activity activity) {
            ReaperLocation reaperLocation = ReaperCustomController.getReaperLocation();
            // SDK-side location is used when location access is allowed or no custom
            // ReaperLocation exists; in that branch nothing is sent if LocationHelper has no fix.
            // Only when access is denied and a custom location is present are the custom
            // coordinates sent instead.
            if (ReaperCustomController.isCanUseLocation() || reaperLocation == null) {
                if (LocationHelper.getInstance().hasLocation()) {
                    // Values are sent as strings under lng, lat and loc_time; the time is
                    // converted with String.valueOf.
                    Map<String, String> loc = new HashMap<>();
                    loc.put("lng", LocationHelper.getInstance().getLongitude());
                    loc.put("lat", LocationHelper.getInstance().getLatitude());
                    loc.put("loc_time", String.valueOf(LocationHelper.getInstance().getLocTime()));
                    GlobalSetting.setExtraUserData(loc);
                }
            } else {
                Map<String, String> loc = new HashMap<>();
                loc.put("lng", String.valueOf(reaperLocation.getLongitude()));
                loc.put("lat", String.valueOf(reaperLocation.getLatitude()));
                loc.put("loc_time", String.valueOf(reaperLocation.getLocTime()));
                GlobalSetting.setExtraUserData(loc);
            }
            // Held in effectively final locals so the splash tasks posted below can capture them.
            AdRequestPolicy policy = request.getPolicy();
            AdLoadCallback loadCallback = request.getLoadCallback();
            final String advType = request.getAdsAdvType();
            Logger.info(getLogTag(), "The AdRequestPolicy type is " + policy.getTypeName() + ", adsAdvType = " + advType);
            // Type 6 is the SupperPolicy container cast below; only that case logs the whole
            // policy through toString.
            if (policy.getType() == 6) {
                Logger.info(getLogTag(), "SupperPolicy: " + policy.toString());
            }

            // A Java switch on a String calls hashCode on it, so a null advertising type throws
            // NullPointerException before any case runs.
            switch (advType) {
                case "openapp_adv": {
                    // Splash loads are posted to the main thread; every other ad kind in this
                    // switch is requested on the calling thread.
                    if (policy.getType() == 2) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                startSplashAd(GdtAdRequester.this, activity, request.getCodeId(),
                                        (SplashPolicy) policy, loadCallback);
                            }
                        });
                        break;
                    } else if (policy.getType() == 6) {
                        AdRequestPolicy p = ((SupperPolicy) policy).getRequestPolicy(2);
                        if (p instanceof SplashPolicy) {
                            request.setPolicy(p);
                            MainThreadPoster.post(new MainThreadPoster.Task() {
                                @Override
                                public void run() {
                                    startSplashAd(GdtAdRequester.this, activity, request.getCodeId(),
                                            (SplashPolicy) p, loadCallback);
                                }
                            });
                            break;
                        }
                        failUnsupportedPolicyType(activity, "POLICY_SPLASH");
                        break;
                    } else {
                        // Any policy type other than 2 or 6 ends the splash request as
                        // unsupported.
                        failUnsupportedPolicy(activity, policy);
                        break;
                    }
                }
                // Same shape as the splash case, but run without posting: type 5 is used as is, a
                // SupperPolicy is unwrapped to its type-5 RewardeVideoPolicy, and any other policy
                // fails.
                case "video_adv": {
                    if (policy.getType() == 5) {
                        requestRewardVideoAd(activity, request.getCodeId(),
                                (RewardeVideoPolicy) policy, loadCallback);
                        break;
                    } else if (policy.getType() == 6) {
                        AdRequestPolicy p = ((SupperPolicy) policy).getRequestPolicy(5);
                        if (p instanceof RewardeVideoPolicy) {
                            request.setPolicy(p);
                            requestRewardVideoAd(activity, request.getCodeId(),
                                    (RewardeVideoPolicy) p, loadCallback);
                            break;
                        }
                        failUnsupportedPolicyType(activity, "POLICY_REWARD_VIDEO");
                        break;
                    } else {
                        failUnsupportedPolicy(activity, policy);
                        break;
                    }
                }
                // Both native type strings share one path: type 3 is used as is, or a SupperPolicy
                // supplies its type-3 NativePolicy.
                case "native_stream":
                case "original_adv": {
                    if (policy.getType() == 3) {
                        requestNativeAd(activity, request.getCodeId(), (NativePolicy) policy, loadCallback);
                        break;
                    } else if (policy.getType() == 6) {
                        AdRequestPolicy p = ((SupperPolicy) policy).getRequestPolicy(3);
                        if (p instanceof NativePolicy) {
                            request.setPolicy(p);
                            requestNativeAd(activity, request.getCodeId(), (NativePolicy) p, loadCallback);
                            break;
                        }
                        failUnsupportedPolicyType(activity, "POLICY_NATIVE");
                        break;
                    } else {
                        failUnsupportedPolicy(activity, policy);
                        break;
                    }
                }
                // UnifiedInterstitialAD is built from the activity, so a null activity fails at
                // once. Only new_inter_express sets the full-screen flag; interaction_expres loads
                // the half-screen interstitial.
                case "interaction_expres":
                case "new_inter_express": {
                    if (activity == null) {
                        failActivityReleased(null);
                        break;
                    }
                    requestInteractionAd(
                            "new_inter_express".equals(advType), activity,
                            policy, loadCallback);
                    break;
                }

                // Policy checks for this type are left to requestNativeExpressAd.
                case "native_express":
                    requestNativeExpressAd(activity, policy, loadCallback);
                    break;
                // Any advertising type string not listed above ends the request through
                // failUnsupportedSource.
                default:
                    failUnsupportedSource(activity);
                    break;
            }
        }

        /**
         * Type 8 loads an interstitial in either mode, and type 5 loads the rewarded interstitial
         * in full screen only. A SupperPolicy tries its type-8 entry first and, in full screen
         * only, falls back to type 5. Example: a SupperPolicy holding only a RewardeVideoPolicy
         * goes to requestRewardInteractionExpressAd for new_inter_express but fails for
         * interaction_expres.
         */
        private void requestInteractionAd(boolean isFullScreen, Activity activity,
                                          AdRequestPolicy policy, AdLoadCallback loadCallback) {
            if (policy.getType() == 8) {
                requestInteractionExpressAd(isFullScreen, activity, request.getCodeId(),
                        (InteractionExpressPolicy) policy, loadCallback);
            } else if (isFullScreen && policy.getType() == 5) {
                requestRewardInteractionExpressAd(activity, request.getCodeId(),
                        (RewardeVideoPolicy) policy, loadCallback);
            } else if (policy.getType() == 6) {
                SupperPolicy p = (SupperPolicy) policy;
                AdRequestPolicy p1 = p.getRequestPolicy(8);
                AdRequestPolicy p2 = p.getRequestPolicy(5);
                if (isFullScreen) {
                    if (p1 instanceof InteractionExpressPolicy) {
                        request.setPolicy(p1);
                        requestInteractionExpressAd(true, activity, request.getCodeId(),
                                (InteractionExpressPolicy) p1, loadCallback);
                    } else if (p2 instanceof RewardeVideoPolicy) {
                        request.setPolicy(p2);
                        requestRewardInteractionExpressAd(activity, request.getCodeId(),
                                (RewardeVideoPolicy) p2, loadCallback);
                    } else {
                        failUnsupportedPolicyType(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                    }
                } else {
                    if (p1 instanceof InteractionExpressPolicy) {
                        request.setPolicy(p1);
                        requestInteractionExpressAd(false, activity, request.getCodeId(),
                                (InteractionExpressPolicy) p1, loadCallback);
                    } else {
                        failUnsupportedPolicyType(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                    }
                }
            } else {
                failUnsupportedPolicy(activity, policy);
            }
        }

        /**
         * Starts a fetch without showing; showing is left to code that later uses splashAd
         * together with the SplashListenerImpl built here. That listener gets the caller's
         * SplashAdListener, the container, the open config from the ad sense entry and the load
         * callback.
         */
        private void requestSplashAd(final Activity activity, String codeId,
                                     final SplashPolicy policy, final AdLoadCallback loadCallback) {
            if (testMode) {
                codeId = "2001447730515391";
            }
            Logger.info(getLogTag(), "requestSplashAd codeId : " + codeId);

            final SplashAdListener listener = policy.getListener();
            // A fresh AdInfo2 per request; the listener receives it so its reports carry this
            // request's params.
            final AdInfo2 adInfo = request.createAdInfo();
            final ViewGroup adContainer = policy.getAdContainer();
            SplashListenerImpl listenerImpl = new SplashListenerImpl(
                    this, listener, adInfo, activity, adInfo.getAdSenseEntry()
                    .getOpenConf(true), policy, adContainer, loadCallback);
            // The requester's timeout is cast to int for the SplashAD constructor.
            splashAd = new SplashAD(activity, codeId, listenerImpl, (int) timeout);

            splashAd.fetchAdOnly();
        }

        /**
         * Only configures and starts the load; results arrive in UnifiedAdListener, which receives
         * the policy and load callback.
         */
        private void requestNativeAd(final Activity activity, String codeId,
                                     final NativePolicy policy, final AdLoadCallback loadCallback) {
            if (testMode) {
                // In test mode a system property can supply the code id, with a fixed id used when
                // the property is unset.
                codeId = Device.getSystemProperty("debug.reaper.gdt.id_native", "9020995282824131");
            }
            Logger.info(getLogTag(), "requestNativeAd codeId : " + codeId);

            UnifiedAdListener listener = new UnifiedAdListener(this, activity, policy, loadCallback);
            Context ctx = GDTSDKWrapper.this.resolveContext(activity);
            NativeUnifiedAD adManager = new NativeUnifiedAD(ctx, codeId, listener);

            // Confirmation starts as NOConfirm and becomes the SDK default only when the bidding
            // info gives NOWIFI_ON or ON. TextUtils.equals accepts null, so a null mode keeps
            // NOConfirm.
            DownAPPConfirmPolicy downAPPConfirmPolicy = DownAPPConfirmPolicy.NOConfirm;
            String confirmState = NetworkUtil
                    .getDownloadConfirmMode(ctx, request.getBiddingInfo());
            if (TextUtils.equals(confirmState, "NOWIFI_ON")
                    || TextUtils.equals(confirmState, "ON")) {
                downAPPConfirmPolicy = DownAPPConfirmPolicy.Default;
            }
            adManager.setDownAPPConfirmPolicy(downAPPConfirmPolicy);
            adManager.setMinVideoDuration(minVideoDuration);
            adManager.setMaxVideoDuration(maxVideoDuration);
            // Asks for request.getAdCount() ads in one load call, after the confirm policy and
            // duration limits are set.
            adManager.loadData(request.getAdCount());
        }

        /**
         * The listener is built before the ad manager and receives it afterwards through
         * setInterstitialAd. onADReceive reads interstitialAd, so that setter must run before the
         * load starts.
         */
        private void requestInteractionExpressAd(boolean isFullScreen, final Activity activity,
                                                 String codeId, InteractionExpressPolicy policy,
                                                 AdLoadCallback loadCallback) {
            if (testMode) {
                if (isFullScreen) {
                    codeId = "7022203877744399";
                } else {
                    codeId = "2091645780016154";
                }
            }

            final InteractionExpressAdListener listener = policy.getListener();
            // One AdInfo2 is created for the single interstitial this load can return.
            final AdInfo2 adInfo = request.createAdInfo();
            Logger.info(getLogTag(), "requestInteractionExpressAd codeId : " + codeId
                    + ", isFullScreen: " + isFullScreen + " adInfo: " + adInfo);

            InteractionAdListener interactionListener = new InteractionAdListener(listener,
                    adInfo, loadCallback, activity);
            UnifiedInterstitialAD adManager = new UnifiedInterstitialAD(activity, codeId,
                    interactionListener);
            // fullScreen is stored on the listener so the later show call matches the load call
            // made below.
            interactionListener.setFullScreen(isFullScreen);
            interactionListener.setInterstitialAd(adManager);
            // The load call must match the show call: InteractionAdListener uses the same flag to
            // choose showFullScreenAD or show.
            if (isFullScreen) {
                adManager.loadFullScreenAD();
            } else {
                adManager.loadAD();
            }
        }

        /**
         * A rewarded request served by a full-screen interstitial. Load and display events go to
         * RewardInterstitialListener; the reward itself arrives only through the ADRewardListener
         * set below.
         */
        private void requestRewardInteractionExpressAd(final Activity activity, String codeId,
                                                       final RewardeVideoPolicy policy,
                                                       AdLoadCallback loadCallback) {
            if (testMode) {
                codeId = "7022203877744399";
            }

            final RewardedVideoAdListener listener = policy.getListener();
            final AdInfo2 adInfo = request.createAdInfo();
            Logger.info(getLogTag(), "requestRewardInteractionExpressAd codeId : " + codeId
                    + " adInfo: " + adInfo);

            RewardInterstitialListener interstitialListener = new RewardInterstitialListener(
                    listener, adInfo, loadCallback, activity);
            UnifiedInterstitialAD adManager = new UnifiedInterstitialAD(activity, codeId,
                    interstitialListener);
            interstitialListener.setInterstitialAd(adManager);
            // On every reward callback the listener gets onRewardVerify with true, 0 and an empty
            // string; the map's contents are not read.
            adManager.setRewardListener(new ADRewardListener() {
                @Override
                public void onReward(Map<String, Object> map) {
                    Logger.info(getLogTag(), "requestRewardInteractionExpressAd onReward");
                    if (listener != null) {
                        listener.onRewardVerify(true, 0, "");
                    }
                }

            });
            // Only the full-screen load is used here, which matches showFullScreenAD in
            // showRewardedVideoAd.
            adManager.loadFullScreenAD();
        }

        /**
         * Type 7 uses the NativeExpressPolicy as is; a SupperPolicy gives its type-7 entry, which
         * also replaces the request's policy; anything else fails. The failure name passed here is
         * POLICY_NATIVE.
         */
        private void requestNativeExpressAd(final Activity activity, AdRequestPolicy policy,
                                            AdLoadCallback loadCallback) {
            if (policy.getType() == 7) {
                requestExpressFeedAd(activity, request.getCodeId(), (NativeExpressPolicy) policy, loadCallback);
            } else if (policy.getType() == 6) {
                AdRequestPolicy p = ((SupperPolicy) policy)
                        .getRequestPolicy(7);
                if (p instanceof NativeExpressPolicy) {
                    request.setPolicy(p);
                    requestExpressFeedAd(activity, request.getCodeId(), (NativeExpressPolicy) p, loadCallback);
                } else {
                    failUnsupportedPolicyType(activity, "POLICY_NATIVE");
                }
            } else {
                failUnsupportedPolicy(activity, policy);
            }
        }

        /**
         * One NativeExpressAD listener serves the whole batch. onADLoaded wraps each returned view
         * in its own NativeExpressAdCallBack and stores both objects on the view as tags, so the
         * later per-view callbacks find them from the view alone.
         */
        private void requestExpressFeedAd(final Activity activity, String codeId,
                                          final NativeExpressPolicy policy, AdLoadCallback loadCallback) {
            if (testMode) {
                codeId = "8040197282727229";
            }
            Logger.info(getLogTag(), "requestExpressFeedAd codeId : " + codeId);

            final NativeExpressAdListener listener = policy.getListener();
            int width = policy.getViewWidth();
            int height = policy.getViewHeight();
            // A height of 0 becomes WRAP_CONTENT, e.g. a policy of 300 by 0 gives ADSize(300,
            // WRAP_CONTENT); the width is passed unchanged.
            if (height == 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ADSize size = new ADSize(width, height);

            NativeExpressAD.NativeExpressADListener nativeExpressAdListener = new NativeExpressAD.NativeExpressADListener() {

                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {
                    // hasResponse is set on every load outcome, success included, before the timeout
                    // is checked. onNoAD sets it the same way. An empty or null list ends the request
                    // through handleSuccessWithoutAd, with no ad infos added.
                    hasResponse = true;
                    if (adList == null || adList.isEmpty()) {
                        handleSuccessWithoutAd(activity);
                        return;
                    }
                    // The timeout is checked once per response and reused for every view in the
                    // list, so all views in one batch get the same late or timely handling.
                    boolean isTimeOut = isTimedOut();
                    if (isTimeOut) {
                        // A late success still builds the callbacks below; only the final report
                        // and the loss notices differ.
                        handleExpiredSuccess();
                    }

                    Logger.info(getLogTag(), "requestExpressFeedAd onADLoaded adSize : "
                            + adList.size());
                    final List<AdCallBack> adCallBackList = new ArrayList<>(adList.size());
                    for (NativeExpressADView view : adList) {
                        // Each view gets its own AdInfo2 from the request, so a batch of three
                        // views adds three ad infos to loadCallback.
                        final AdInfo2 adInfo = request.createAdInfo();

                        GDTSDKWrapper.fillExpressAdInfo(GDTSDKWrapper.this, view, adInfo);

                        // base shares adInfo's params and is what getAdInfo and getUUID return to
                        // the caller.
                        final AdInfoBase base = new AdInfoBase();
                        base.setParams(adInfo.getParams());

                        int ecpm = view.getECPM();
                        Logger.info(logTag, "requestExpressFeedAd onADLoaded. ECPM: " + ecpm);
                        // A zero or negative ECPM leaves the bidding price and adInfo untouched. A
                        // positive one updates both, and on a late response the view is told it
                        // lost for lateness and an AdLoadTask with LOSS_LATE is dispatched.
                        // Example: ECPM 800 arriving late updates the price to 800 and reports a
                        // loss at 800.
                        if (ecpm > 0) {
                            request.getBiddingInfo().updatePrice(ecpm);
                            adInfo.setEcpm(ecpm);
                            if (isTimeOut) {
                                Logger.info(logTag, "requestExpressFeedAd onADLoaded. sendLossNotification ECPM: " + ecpm);
                                view.sendLossNotification(ecpm, AdInfoReporter.getLossReason(
                                        GDTSDKWrapper.this.getSdkName(), AdInfoReporter.LOSS_LATE),
                                        "");
                                EventDispatcher.getInstance().dispatch(appContext,
                                        new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
                            }
                        }

                        // Handed to the caller through loadCallback. Most methods return early
                        // once isDestroyed() is true, so after that point the view is no longer
                        // rendered, returned or destroyed.
                        AdCallBack mCallBack = new NativeExpressAdCallBack() {
                            @Override
                            public AdInfoBase getAdInfo() {
                                Logger.info(logTag,
                                        "requestExpressFeedAd nativeExpressAdCallBack.getAdInfo");
                                return base;
                            }

                            @Override
                            public String getUUID() {
                                Logger.info(logTag,
                                        "requestExpressFeedAd nativeExpressAdCallBack.getUUID");
                                return base.getUuid();
                            }

                            @Override
                            public boolean isAdValidity() {
                                return view.isValid();
                            }

                            // Returns null once destroyed. Otherwise each call dispatches a
                            // RewardShowEvent for this ad and returns the same view instance.
                            @Override
                            public View getExpressAdView() {
                                Logger.info(logTag,
                                        "requestExpressFeedAd nativeExpressAdCallBack.getExpressAdView");
                                if (isDestroyed()) {
                                    Logger.info(
                                            logTag,
                                            "requestExpressFeedAd nativeExpressAdCallBack.getExpressAdView isDestroyed, return null.");
                                    return null;
                                }
                                EventDispatcher.getInstance().dispatch(
                                        appContext,
                                        new RewardShowEvent(adInfo));
                                return view;
                            }

                            @Override
                            public void releaseAd() {
                                Logger.info(logTag,
                                        "requestExpressFeedAd nativeExpressAdCallBack.releaseAd");
                                if (isDestroyed()) {
                                    Logger.info(logTag,
                                            "requestExpressFeedAd nativeExpressAdCallBack.releaseAd isDestroyed ignore");
                                    return;
                                }
                                view.destroy();
                            }

                            @Override
                            public void renderView() {
                                Logger.info(logTag,
                                        "requestExpressFeedAd nativeExpressAdCallBack.renderView");
                                if (isDestroyed()) {
                                    Logger.info(logTag,
                                            "requestExpressFeedAd nativeExpressAdCallBack.render isDestroyed ignore");
                                    return;
                                }
                                view.render();
                            }

                            @Override
                            public void setDislikeContext(Activity activity) {
                                // The one-argument form delegates with a null dislike listener.
                                setDislikeContext(activity, null);
                            }

                            @Override
                            public void setDislikeContext(Activity activity,
                                                          OnDislikeListener dislikeListener) {
                                Logger.info(logTag,
                                        "requestExpressFeedAd nativeExpressAdCallBack#setDislikeContext");
                                if (isDestroyed()) {
                                    Logger.info(logTag,
                                            "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isDestroyed ignore");
                                    return;
                                }
                            }

                            // The caller's loss reason is mapped through
                            // AdInfoReporter.getLossReason for this SDK's name before it reaches
                            // the view.
                            @Override
                            public void sendLossNotification(int bidRequestPrice, int lossReason,
                                                             String adnId) {
                                Logger.info(logTag, "requestExpressFeedAd#sendLossNotification price: " + bidRequestPrice
                                        + ", reason: " + lossReason + ", adnId: " + adnId);
                                view.sendLossNotification(bidRequestPrice,
                                        AdInfoReporter.getLossReason(
                                                GDTSDKWrapper.this.getSdkName(), lossReason),
                                        adnId);
                            }

                            // The second price is sent when positive, otherwise the bid price.
                            // Example: bid 500 with second price 0 sends 500; bid 500 with second
                            // price 420 sends 420.
                            @Override
                            public void sendWinNotification(int bidRequestPrice, int adnPrice) {
                                Logger.info(logTag, "requestExpressFeedAd#sendWinNotification price: " + bidRequestPrice
                                        + ", secondPrice: " + adnPrice);
                                if (adnPrice > 0) {
                                    view.sendWinNotification(adnPrice);
                                } else {
                                    view.sendWinNotification(bidRequestPrice);
                                }
                            }

                        };
                        // The later listener methods read these two tags back with the same keys
                        // to find this view's ad info and callback.
                        mCallBack.registerAdInfo(adInfo);
                        view.setTag(TAG_AD_INFO, adInfo);
                        view.setTag(TAG_CALL_BACK, mCallBack);
                        adCallBackList.add(mCallBack);

                        // Ad infos are added to loadCallback on both the timely and the late path.
                        loadCallback.addAdInfo(adInfo);
                    }

                    // Late batches finish through reportResult; timely ones mark success and pass
                    // loadCallback's result to onAdLoaded with the activity captured at request
                    // time.
                    if (isTimeOut) {
                        reportResult(loadCallback);
                    } else {
                        loadCallback.setSucceed(true);
                        GdtAdRequester.this.listener.onAdLoaded(activity, loadCallback.getResult());
                    }
                }

                // The caller's onAdClicked is posted to the main thread, while the AdClickEvent is
                // dispatched at once on the thread the SDK calls on, whether or not a listener
                // exists.
                @Override
                public void onADClicked(final NativeExpressADView nativeExpressADView) {
                    final AdInfo2 adInfo = (AdInfo2) nativeExpressADView.getTag(TAG_AD_INFO);
                    final NativeExpressAdCallBack mCallBack = (NativeExpressAdCallBack) nativeExpressADView.getTag(TAG_CALL_BACK);

                    Logger.info(getLogTag(), "requestExpressFeedAd onAdClicked adInfo: " + adInfo);
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onAdClicked(mCallBack);
                                Logger.info(GDTSDKWrapper.getLogTag(),
                                        "reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
                            }
                        });
                    } else {
                        Logger.info(GDTSDKWrapper.getLogTag(),
                                "listener is null, not reaper_callback onAdClicked. uuid: "
                                        + adInfo.getUuid());
                    }

                    AdClickEvent adClickEvent = new AdClickEvent();
                    adClickEvent.adInfo = adInfo;
                    adClickEvent.type = 1;
                    EventDispatcher.getInstance().dispatch(appContext, adClickEvent);
                }

                // A close of the express view reaches the caller as onDislike with an empty
                // reason; no event is dispatched for it.
                @Override
                public void onADClosed(final NativeExpressADView nativeExpressADView) {
                    final AdInfo2 adInfo = (AdInfo2) nativeExpressADView.getTag(TAG_AD_INFO);
                    final NativeExpressAdCallBack mCallBack = (NativeExpressAdCallBack) nativeExpressADView.getTag(TAG_CALL_BACK);

                    Logger.info(getLogTag(), "requestExpressFeedAd onADClosed adInfo: " + adInfo);

                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onDislike(mCallBack, "");
                                Logger.info(GDTSDKWrapper.getLogTag(),
                                        "reaper_callback onDislike. uuid: " + adInfo.getUuid());
                            }
                        });
                    } else {
                        Logger.info(GDTSDKWrapper.getLogTag(),
                                "listener is null, not reaper_callback onDislike. uuid: "
                                        + adInfo.getUuid());
                    }
                }

                // Same split as clicks: the listener call is posted, the AdShowEvent is dispatched
                // at once. The show event is prepared before dispatch; the click event has no such
                // step.
                @Override
                public void onADExposure(final NativeExpressADView nativeExpressADView) {
                    final AdInfo2 adInfo = (AdInfo2) nativeExpressADView.getTag(TAG_AD_INFO);
                    final NativeExpressAdCallBack mCallBack = (NativeExpressAdCallBack) nativeExpressADView.getTag(TAG_CALL_BACK);

                    Logger.info(getLogTag(), "requestExpressFeedAd onADExposure adInfo: " + adInfo);
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onAdShow(mCallBack);
                                Logger.info(GDTSDKWrapper.getLogTag(),
                                        "reaper_callback onAdShow. uuid: " + adInfo.getUuid());
                            }
                        });
                    } else {
                        Logger.info(GDTSDKWrapper.getLogTag(),
                                "listener is null, not reaper_callback onAdShow. uuid: "
                                        + adInfo.getUuid());
                    }

                    AdShowEvent adShowEvent = new AdShowEvent();
                    adShowEvent.adInfo = adInfo;
                    adShowEvent.type = 1;
                    adShowEvent.prepare();
                    EventDispatcher.getInstance().dispatch(appContext, adShowEvent);
                }

                // Unlocks the keyguard through AdShowHelper, then logs; no listener method is
                // called and no event is dispatched.
                @Override
                public void onADLeftApplication(final NativeExpressADView nativeExpressADView) {
                    final AdInfo2 adInfo = (AdInfo2) nativeExpressADView.getTag(TAG_AD_INFO);
                    final NativeExpressAdCallBack mCallBack = (NativeExpressAdCallBack) nativeExpressADView.getTag(TAG_CALL_BACK);
                    AdShowHelper.unlockKeyguard(appContext, null);
                    Logger.info(getLogTag(), "requestExpressFeedAd onADLeftApplication adInfo: " + adInfo);
                }

                // The SDK supplies no reason, so a fixed message and code 0 are reported. The
                // failed render event measures from the callback's getStartRenderTime.
                @Override
                public void onRenderFail(final NativeExpressADView nativeExpressADView) {
                    final AdInfo2 adInfo = (AdInfo2) nativeExpressADView.getTag(TAG_AD_INFO);
                    final NativeExpressAdCallBack mCallBack = (NativeExpressAdCallBack) nativeExpressADView.getTag(TAG_CALL_BACK);

                    String msg = "GDT onRenderFail, unknown reason";
                    int code = 0;
                    Logger.info(getLogTag(), "requestExpressFeedAd onRenderFail msg: " + msg
                            + " , code: " + code + ", adInfo: " + adInfo);
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onRenderFail(mCallBack, msg, code);
                                Logger.info(GDTSDKWrapper.getLogTag(),
                                        "reaper_callback onRenderFail. uuid: " + adInfo.getUuid());
                            }
                        });
                    } else {
                        Logger.info(GDTSDKWrapper.getLogTag(),
                                "listener is null, not reaper_callback onRenderFail. uuid: "
                                        + adInfo.getUuid());
                    }

                    AdRenderEvent renderEvent = new AdRenderEvent(
                            mCallBack.getStartRenderTime(), adInfo);
                    renderEvent.markFailure(msg, String.valueOf(code));
                    EventDispatcher.getInstance().dispatch(appContext, renderEvent);
                }

                // The listener call is posted; the successful render event, timed from the
                // callback's getStartRenderTime, is dispatched at once.
                @Override
                public void onRenderSuccess(final NativeExpressADView nativeExpressADView) {
                    final AdInfo2 adInfo = (AdInfo2) nativeExpressADView.getTag(TAG_AD_INFO);
                    final NativeExpressAdCallBack mCallBack = (NativeExpressAdCallBack) nativeExpressADView.getTag(TAG_CALL_BACK);

                    Logger.info(getLogTag(), "requestExpressFeedAd onRenderSuccess adInfo: " + adInfo);
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                listener.onRenderSuccess(mCallBack);
                                Logger.info(GDTSDKWrapper.getLogTag(),
                                        "reaper_callback onRenderSuccess. uuid: " + adInfo.getUuid());
                            }
                        });
                    } else {
                        Logger.info(GDTSDKWrapper.getLogTag(),
                                "listener is null, not reaper_callback onRenderSuccess. uuid: "
                                        + adInfo.getUuid());
                    }

                    AdRenderEvent renderEvent = new AdRenderEvent(
                            mCallBack.getStartRenderTime(), adInfo);
                    renderEvent.markSuccess();
                    EventDispatcher.getInstance().dispatch(appContext, renderEvent);
                }

                // Sets hasResponse before the timeout check, as onADLoaded does. A late failure
                // goes to handleExpiredFailure and skips the caller's failure callback; a timely
                // one passes the SDK code and message on.
                @Override
                public void onNoAD(AdError error) {
                    Logger.error(getLogTag(), "requestExpressFeedAd onNoAD, code : "
                            + error.getErrorCode() + " ,message : " + error.getErrorMsg());
                    hasResponse = true;
                    if (isTimedOut()) {
                        handleExpiredFailure();
                        return;
                    }
                    onAdLoadFailedCallback(activity, error.getErrorCode(), error.getErrorMsg());
                }
            };

            // The video option turns on muted autoplay, and the download-confirm rule is the same
            // as in requestNativeAd; both are set before loadAD.
            Context ctx = GDTSDKWrapper.this.resolveContext(activity);
            NativeExpressAD adManager = new NativeExpressAD(ctx, size, codeId,
                    nativeExpressAdListener);

            adManager.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(1)
                    .setAutoPlayMuted(true).build());
            DownAPPConfirmPolicy downAPPConfirmPolicy = DownAPPConfirmPolicy.NOConfirm;
            String confirmState = NetworkUtil
                    .getDownloadConfirmMode(ctx, request.getBiddingInfo());
            if (TextUtils.equals(confirmState, "NOWIFI_ON")
                    || TextUtils.equals(confirmState, "ON")) {
                downAPPConfirmPolicy = DownAPPConfirmPolicy.Default;
            }
            adManager.setDownAPPConfirmPolicy(downAPPConfirmPolicy);
            // Asks for request.getAdCount() views; onADLoaded handles an empty or null list as
            // success without ads.
            adManager.loadAD(request.getAdCount());
        }

        /**
         * Keeps the RewardVideoAD on the requester so getRewardVideoAd can reach it for showing;
         * load and playback events go to RewardVideoListenerImpl.
         */
        private void requestRewardVideoAd(final Activity activity, String codeId,
                                          final RewardeVideoPolicy policy,
                                          final AdLoadCallback loadCallback) {
            if (testMode) {
                codeId = "5040942242835423";
            }
            Logger.info(getLogTag(), "requestRewardVideoAd codeId : " + codeId);

            final RewardedVideoAdListener listener = policy.getListener();
            final AdInfo2 adInfo = request.createAdInfo();
            // Content type 4 is set before the load; parseNativeAd uses the same value for pattern
            // type 2.
            adInfo.setContentType(4);

            RewardVideoListenerImpl rewardVideoAdListener = new RewardVideoListenerImpl(
                    this, adInfo, listener, loadCallback, activity);

            // The volume is on when the request is not muted.
            boolean volumeOn = !request.isMute();
            Logger.info(getLogTag(), "requestRewardVideoAd volumeOn : " + volumeOn);
            rewardVideoAd = new RewardVideoAD(GDTSDKWrapper.this.resolveContext(activity),
                    codeId, rewardVideoAdListener, volumeOn);

            // With options present, the user id and the custom data, after macro replacement for
            // this code id and SDK name, are handed to the SDK; without them nothing is set and
            // only a log line records it.
            ServerVerificationOptions userData = policy.getServerVerificationOptions();
            if (userData != null) {
                String uid = userData.getUserId();
                String customData = userData.getReplaceMacroCustomData(codeId, "guangdiantong");

                Logger.info(getLogTag(), "requestRewardVideoAd set ServerVerificationOptions, userId : "
                        + uid + ",customData : " + customData);
                ServerSideVerificationOptions gdtUserData = new ServerSideVerificationOptions.Builder()
                        .setUserId(uid)
                        .setCustomData(customData)
                        .build();
                rewardVideoAd.setServerSideVerificationOptions(gdtUserData);
            } else {
                Logger.info(getLogTag(), "requestRewardVideoAd ServerVerificationOptions is null");
            }

            // Loading starts last, after the verification options have been applied.
            rewardVideoAd.loadAD();
        }

        /**
         * Copies a loaded native ad's fields into adInfo. The video duration is divided by 1000
         * with integer division, e.g. 15500 becomes 15. The action type is 2 for app ads and 1
         * otherwise.
         */
        private void parseNativeAd(NativeUnifiedADData adData, AdInfo2 adInfo) {
            int duration = adData.getVideoDuration() / 1000;
            Logger.info(getLogTag(), "parseNativeAd videoDuration: " + duration);
            adInfo.setVideoDuration(duration);

            String adTitle = adData.getTitle();
            adInfo.setTitle(adTitle);

            String adDesc = adData.getDesc();
            adInfo.setDesc(adDesc);

            boolean isAppAd = adData.isAppAd();
            Logger.info(getLogTag(), "parseNativeAd isAppAd: " + isAppAd);
            adInfo.setActionType(isAppAd ? 2 : 1);
            String buttonText = adData.getCTAText();
            Logger.info(getLogTag(), "parseNativeAd ctaText: " + buttonText);
            // When the SDK gives no call-to-action text, a fixed label is chosen. For app ads it
            // depends on the app status: 1, 2 and 8 each have their own label, and every other
            // status falls to the default label; ads that are not apps get one fixed label.
            if (TextUtils.isEmpty(buttonText)) {
                if (isAppAd) {
                    int appStatus = adData.getAppStatus();
                    Logger.info(getLogTag(), "parseNativeAd appStatus: " + appStatus + "，应用状态" +
                            "[ 0:未开始下载；1:已安装；2:需要更新；4:下载中；8:下载完成；16:下载失败；32:下载暂停；64:下载删除]");
                    switch (appStatus) {
                        case 1:
                            buttonText = "启用";
                            break;
                        case 2:
                            buttonText = "更新";
                            break;
                        case 8:
                            buttonText = "安装";
                            break;
                        default:
                            buttonText = "下载";
                            break;
                    }
                } else {
                    buttonText = "浏览";
                }
                Logger.info(getLogTag(), "parseNativeAd buttonText: " + buttonText);
            }
            adInfo.setButtonText(buttonText);
            // Pattern 3 stores the image list with content type 5, pattern 2 sets content type 4
            // and stores no image url, and any other pattern stores the single image url with
            // content type 3. fillExpressAdInfo uses the same pattern-to-type mapping.
            int patternType = adData.getAdPatternType();
            if (patternType == 3) { // 多图
                adInfo.setImageUrls(adData.getImgList());
                adInfo.setContentType(5);
                for (String url : adData.getImgList()) {
                    Logger.info(getLogTag(), url);
                }
            } else if (patternType == 2) {
                adInfo.setContentType(4);
            } else { // 默认单图
                adInfo.setImageUrl(adData.getImgUrl());
                adInfo.setContentType(3);
            }
            // Image size and icon url are set for every pattern.
            adInfo.setImageSize(adData.getPictureWidth(), adData.getPictureHeight());
            adInfo.setIconUrl(adData.getIconUrl());
            Logger.info(getLogTag(),
                    "patternType = " + patternType
                            + " , title = " + adTitle
                            + " , desc = " + adDesc
                            + " , ImgUrl = "
                            + adData.getImgUrl()
                            + " , IconUrl = " + adData.getIconUrl()
                            + " , isAppAd = " + adData.isAppAd());
        }

        /**
         * Bridges interstitial callbacks to a RewardedVideoAdListener. rewardCallBack stays null
         * until onADReceive, so onVideoCached checks it first. The activity is held weakly, so
         * onAdLoaded or the failure callback may receive null if the activity is gone.
         */
        public class RewardInterstitialListener implements UnifiedInterstitialADListener {

            public RewardedVideoAdListener rewardListener;
            public SimpleRewardVideoCallBack rewardCallBack;

            public AdInfo2 adInfo;
            public UnifiedInterstitialAD interstitialAd;
            public AdLoadCallback requestCallback;
            public WeakReference<Activity> activityRef;

            public RewardInterstitialListener(RewardedVideoAdListener listener, AdInfo2 info,
                                              AdLoadCallback callback, Activity activity) {
                rewardListener = listener;
                adInfo = info;
                requestCallback = callback;
                activityRef = new WeakReference<>(activity);
            }

            public void setInterstitialAd(UnifiedInterstitialAD ad) {
                this.interstitialAd = ad;
            }

            @Override
            public void onADReceive() {
                // hasResponse is set before the timeout check, so the requester sees that a
                // response arrived even when it is late.
                hasResponse = true;
                boolean isTimeOut = isTimedOut();
                if (isTimeOut) {
                    handleExpiredSuccess();
                }
                // Reads the manager stored by setInterstitialAd, which
                // requestRewardInteractionExpressAd sets before loading.
                int ecpm = interstitialAd.getECPM();
                Logger.info(logTag, "requestRewardInteractionExpressAd onADReceive. ECPM: " + ecpm);
                if (ecpm > 0) {
                    request.getBiddingInfo().updatePrice(ecpm);
                    adInfo.setEcpm(ecpm);
                    if (isTimeOut) {
                        Logger.info(logTag, "requestRewardInteractionExpressAd onADReceive. sendLossNotification ECPM: " + ecpm);
                        interstitialAd.sendLossNotification(ecpm, AdInfoReporter.getLossReason(
                                GDTSDKWrapper.this.getSdkName(), AdInfoReporter.LOSS_LATE), "");
                        EventDispatcher.getInstance().dispatch(appContext,
                                new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
                    }
                }
                // Built anew on each onADReceive, replacing any earlier callback; the caller
                // reaches the ad only through this object.
                rewardCallBack = new SimpleRewardVideoCallBack() {
                    @Override
                    public boolean isAdValidity() {
                        return interstitialAd.isValid();
                    }

                    @Override
                    public void sendLossNotification(int bidRequestPrice, int lossReason,
                                                     String adnId) {
                        Logger.info(logTag, "requestRewardInteractionExpressAd#sendLossNotification price: " + bidRequestPrice
                                + ", reason: " + lossReason + ", adnId: " + adnId);
                        interstitialAd.sendLossNotification(bidRequestPrice,
                                AdInfoReporter.getLossReason(requester().wrapper.getSdkName(),
                                        lossReason), adnId);
                    }

                    @Override
                    public void sendWinNotification(int bidRequestPrice, int adnPrice) {
                        Logger.info(logTag, "requestRewardInteractionExpressAd#sendWinNotification price: " + bidRequestPrice
                                + ", secondPrice: " + adnPrice);
                        if (adnPrice > 0) {
                            interstitialAd.sendWinNotification(adnPrice);
                        } else {
                            interstitialAd.sendWinNotification(bidRequestPrice);
                        }
                    }

                    // The RewardShowEvent is dispatched at once, but showing is posted to the main
                    // thread, where the request's mute flag is applied to both autoplay and the
                    // detail page just before showFullScreenAD.
                    @Override
                    public void showRewardedVideoAd(final Activity activity) {
                        Logger.info(getLogTag(), "requestRewardInteractionExpressAd showRewardedVideoAd");
                        EventDispatcher.getInstance().dispatch(requester().wrapper.appContext,
                                new RewardShowEvent(adInfo));

                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                VideoOption option = new VideoOption.Builder()
                                        .setAutoPlayMuted(request.isMute())
                                        .setDetailPageMuted(request.isMute())
                                        .build();
                                interstitialAd.setVideoOption(option);
                                interstitialAd.showFullScreenAD(activity);
                            }
                        });
                    }

                    // Returns true without checking the ad; validity is answered separately by
                    // isAdValidity.
                    @Override
                    public boolean isRewardedVideoAdLoaded() {
                        return true;
                    }
                };
                // The callback is registered with adInfo before adInfo is added to the load
                // callback and reported.
                rewardCallBack.registerAdInfo(adInfo);
                requestCallback.addAdInfo(adInfo);
                // Late receipts finish through reportResult; timely ones mark success and pass the
                // result to onAdLoaded.
                if (isTimeOut) {
                    reportResult(requestCallback);
                } else {
                    requestCallback.setSucceed(true);
                    GdtAdRequester.this.listener.onAdLoaded(activityRef.get(), requestCallback.getResult());
                }
            }

            /**
             * Forwards the cached signal only when both the caller's listener and the callback
             * exist, so a cache event before onADReceive is dropped.
             */
            @Override
            public void onVideoCached() {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onVideoCached");
                if (rewardListener != null && rewardCallBack != null) {
                    rewardCallBack.setRewardVideoCached(rewardListener);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onError : code : "
                        + adError.getErrorCode() + " ,message : " + adError.getErrorMsg());
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                    return;
                }
                // A timely failure is reported as AD_LOAD_FAILED_ON_TIME with the SDK error code
                // turned into a string.
                onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME", String.valueOf(adError.getErrorCode()),
                        adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onADOpened adInfo: " + adInfo);
            }

            /**
             * The caller's onAdShow is posted to the main thread; the prepared AdShowEvent is
             * dispatched at once either way.
             */
            @Override
            public void onADExposure() {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onADExposure");
                if (rewardListener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            rewardListener.onAdShow();
                            Logger.info(getLogTag(), "reaper_callback onAdShow. uuid: " + adInfo.getUuid());
                        }
                    });

                } else {
                    Logger.info(getLogTag(),
                            "listener is null, not reaper_callback onAdShow. uuid: " + adInfo.getUuid());
                }

                AdShowEvent adShowEvent = new AdShowEvent();
                adShowEvent.adInfo = adInfo;
                adShowEvent.type = 1;
                adShowEvent.prepare();
                EventDispatcher.getInstance().dispatch(appContext, adShowEvent);
            }

            /**
             * A click reaches the caller as onAdVideoBarClick; the AdClickEvent is dispatched
             * whether or not a listener exists.
             */
            @Override
            public void onADClicked() {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onAdClicked");
                if (rewardListener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            rewardListener.onAdVideoBarClick();
                            Logger.info(getLogTag(), "reaper_callback onAdClicked. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.info(getLogTag(),
                            "listener is null, not reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
                }

                AdClickEvent adClickEvent = new AdClickEvent();
                adClickEvent.adInfo = adInfo;
                adClickEvent.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, adClickEvent);
            }

            @Override
            public void onADLeftApplication() {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onADLeftApplication adInfo: " + adInfo);
            }

            /**
             * The close callback is posted, and the interstitial is destroyed right after, on the
             * current thread; the posted task uses only adInfo, not the ad.
             */
            @Override
            public void onADClosed() {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onADClosed");
                if (rewardListener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            rewardListener.onAdClose();
                            Logger.info(getLogTag(), "reaper_callback onAdClosed. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.info(getLogTag(),
                            "listener is null, not reaper_callback onAdClosed. uuid: " + adInfo.getUuid());
                }
                interstitialAd.destroy();
            }

            @Override
            public void onRenderSuccess() {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                Logger.info(getLogTag(), "requestRewardInteractionExpressAd onRenderFail");
            }

            /**
             * Gives the anonymous callback a named way to reach the enclosing requester and its
             * wrapper.
             */
            final GdtAdRequester requester() {
                return GdtAdRequester.this;
            }
        }

        /**
         * Same load flow as RewardInterstitialListener, for an InteractionExpressAdListener. It
         * also keeps fullScreen so the show call matches the load call, and holds the
         * render-success handshake that waits for interactionCallBack.
         */
        public class InteractionAdListener implements UnifiedInterstitialADListener {

            public boolean fullScreen;
            public InteractionExpressAdListener listener;
            public GDTInteractionExpressAdCallBack interactionCallBack;

            public AdInfo2 adInfo;
            public AdLoadCallback requestCallback;
            public WeakReference<Activity> activityRef;
            public UnifiedInterstitialAD interstitialAd;

            public InteractionAdListener(InteractionExpressAdListener interactionListener, AdInfo2 info,
                                         AdLoadCallback callback, Activity activity) {
                listener = interactionListener;
                adInfo = info;
                requestCallback = callback;
                activityRef = new WeakReference<>(activity);
            }

            public void setFullScreen(boolean isFullScreen) {
                fullScreen = isFullScreen;
            }

            public void setInterstitialAd(UnifiedInterstitialAD ad) {
                this.interstitialAd = ad;
            }

            @Override
            public void onADReceive() {
                // hasResponse is set first, so the requester knows a response came even when the
                // timeout has already passed.
                hasResponse = true;
                boolean isTimeOut = isTimedOut();
                if (isTimeOut) {
                    handleExpiredSuccess();
                }
                // Reads the manager set by setInterstitialAd before loading; ECPM handling matches
                // the rewarded interstitial.
                int ecpm = interstitialAd.getECPM();
                Logger.info(logTag, "requestInteractionExpressAd onADReceive. ECPM: " + ecpm);
                if (ecpm > 0) {
                    request.getBiddingInfo().updatePrice(ecpm);
                    adInfo.setEcpm(ecpm);
                    if (isTimeOut) {
                        Logger.info(logTag, "requestInteractionExpressAd onADReceive. sendLossNotification ECPM: " + ecpm);
                        interstitialAd.sendLossNotification(ecpm, AdInfoReporter.getLossReason(
                                GDTSDKWrapper.this.getSdkName(), AdInfoReporter.LOSS_LATE), "");
                        EventDispatcher.getInstance().dispatch(appContext,
                                new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
                    }
                }
                // base shares adInfo's params and backs getAdInfo and getUUID on the callback.
                AdInfoBase base = new AdInfoBase();
                base.setParams(adInfo.getParams());
                interactionCallBack = new GDTInteractionExpressAdCallBack() {
                    @Override
                    public AdInfoBase getAdInfo() {
                        return base;
                    }

                    @Override
                    public String getUUID() {
                        return base.getUuid();
                    }

                    @Override
                    public boolean isAdValidity() {
                        return interstitialAd.isValid();
                    }

                    // Returns false without showing once destroyed. Otherwise it returns true at
                    // once, before the posted show task runs, so true means the show was
                    // scheduled; the task picks showFullScreenAD or show from fullScreen.
                    @Override
                    public boolean showInteractionAd(final Activity activity) {
                        Logger.info(getLogTag(), "requestInteractionExpressAd showInteractionAd");
                        if (isDestroyed()) {
                            Logger.info(logTag,
                                    "requestInteractionExpressAd showInteractionAd isDestroyed ignore");
                            return false;
                        }
                        EventDispatcher.getInstance().dispatch(requester().wrapper.appContext,
                                new RewardShowEvent(adInfo));
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                if (fullScreen) {
                                    interstitialAd.showFullScreenAD(activity);
                                } else {
                                    interstitialAd.show(activity);
                                }
                            }
                        });
                        return true;
                    }

                    // Destroys the interstitial unless isDestroyed already reports true.
                    @Override
                    public void releaseAd() {
                        Logger.info(getLogTag(), "requestInteractionExpressAd releaseAd");
                        if (isDestroyed()) {
                            Logger.info(logTag,
                                    "requestInteractionExpressAd releaseAd isDestroyed ignore");
                            return;
                        }
                        interstitialAd.destroy();
                    }

                    @Override
                    public void renderView() {
                        Logger.info(getLogTag(), "requestInteractionExpressAd render");
                        if (isDestroyed()) {
                            Logger.info(logTag,
                                    "requestInteractionExpressAd render isDestroyed ignore");
                        }
                    }

                    @Override
                    public void sendLossNotification(int bidRequestPrice, int lossReason,
                                                     String adnId) {
                        Logger.info(logTag, "requestInteractionExpressAd#sendLossNotification price: " + bidRequestPrice +
                                ", reason: " + lossReason + ", adnId: " + adnId);
                        interstitialAd.sendLossNotification(bidRequestPrice,
                                AdInfoReporter.getLossReason(requester().wrapper.getSdkName(),
                                        lossReason), adnId);
                    }

                    @Override
                    public void sendWinNotification(int bidRequestPrice, int adnPrice) {
                        Logger.info(logTag, "requestInteractionExpressAd#sendWinNotification price: " + bidRequestPrice +
                                ", secondPrice: " + adnPrice);
                        if (adnPrice > 0) {
                            interstitialAd.sendWinNotification(adnPrice);
                        } else {
                            interstitialAd.sendWinNotification(bidRequestPrice);
                        }
                    }
                };
                // Registration comes before the ad info is added and reported, so the caller
                // receives a callback already tied to adInfo.
                interactionCallBack.registerAdInfo(adInfo);
                requestCallback.addAdInfo(adInfo);
                // Late receipts finish through reportResult; timely ones mark success and call
                // onAdLoaded with the weakly held activity, which may be null.
                if (isTimeOut) {
                    reportResult(requestCallback);
                } else {
                    requestCallback.setSucceed(true);
                    GdtAdRequester.this.listener.onAdLoaded(activityRef.get(), requestCallback.getResult());
                }
            }

            @Override
            public void onVideoCached() {
                Logger.info(getLogTag(), "requestInteractionExpressAd onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.info(getLogTag(), "requestInteractionExpressAd onError : code : "
                        + adError.getErrorCode() + " ,message : " + adError.getErrorMsg());
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                    return;
                }
                // A timely failure is reported as AD_LOAD_FAILED_ON_TIME with the SDK error code
                // as a string.
                onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME", String.valueOf(adError.getErrorCode()),
                        adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                Logger.info(getLogTag(), "requestInteractionExpressAd onADOpened adInfo: " + adInfo);
            }

            /**
             * The caller's onAdShow is posted; the prepared AdShowEvent is dispatched at once
             * whether or not a listener exists.
             */
            @Override
            public void onADExposure() {
                Logger.info(getLogTag(), "requestInteractionExpressAd onADExposure");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdShow(interactionCallBack);
                            Logger.info(getLogTag(), "reaper_callback onAdShow. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.info(getLogTag(),
                            "listener is null, not reaper_callback onAdShow. uuid: " + adInfo.getUuid());
                }

                AdShowEvent adShowEvent = new AdShowEvent();
                adShowEvent.adInfo = adInfo;
                adShowEvent.type = 1;
                adShowEvent.prepare();
                EventDispatcher.getInstance().dispatch(appContext, adShowEvent);
            }

            /**
             * The click is posted to the listener with interactionCallBack; the AdClickEvent is
             * dispatched at once either way.
             */
            @Override
            public void onADClicked() {
                Logger.info(getLogTag(), "requestInteractionExpressAd onAdClicked");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdClicked(interactionCallBack);
                            Logger.info(getLogTag(), "reaper_callback onAdClicked. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.info(getLogTag(),
                            "listener is null, not reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
                }

                AdClickEvent adClickEvent = new AdClickEvent();
                adClickEvent.adInfo = adInfo;
                adClickEvent.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, adClickEvent);
            }

            @Override
            public void onADLeftApplication() {
                Logger.info(getLogTag(), "requestInteractionExpressAd onADLeftApplication adInfo: " + adInfo);
            }

            /**
             * The close callback is posted, then the interstitial is destroyed right away; the
             * posted task passes interactionCallBack and adInfo, not the ad.
             */
            @Override
            public void onADClosed() {
                Logger.info(getLogTag(), "requestInteractionExpressAd onADClosed");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdClosed(interactionCallBack);
                            Logger.info(getLogTag(), "reaper_callback onAdClosed. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    Logger.info(getLogTag(),
                            "listener is null, not reaper_callback onAdClosed. uuid: " + adInfo.getUuid());
                }
                interstitialAd.destroy();
            }

            @Override
            public void onRenderSuccess() {
                Logger.info(getLogTag(), "requestInteractionExpressAd onRenderSuccess");
                // The render event below reads interactionCallBack after checkRenderSuccess
                // returns. On the retry path that field can still be null at this point, and then
                // no render event is dispatched.
                checkRenderSuccess();
                if (interactionCallBack == null) {
                    return;
                }

                AdRenderEvent renderEvent = new AdRenderEvent(
                        interactionCallBack.getStartRenderTime(), adInfo);
                renderEvent.markSuccess();
                EventDispatcher.getInstance().dispatch(appContext, renderEvent);
            }

            /**
             * Without a callback yet it returns with no report and, unlike onRenderSuccess, does
             * not retry. With one, the listener gets an empty message and code 0, and a failed
             * render event is dispatched even when the listener is null.
             */
            @Override
            public void onRenderFail() {
                Logger.info(getLogTag(), "requestInteractionExpressAd onRenderFail");
                if (interactionCallBack == null) {
                    Logger.info(logTag,
                            "requestInteractionExpressAd onRenderFail interactionExpressAdCallBack is null");
                    return;
                }
                if (listener != null) {
                    final String msg = "";
                    final int code = 0;
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onRenderFail(interactionCallBack, msg, code);
                            Logger.info(getLogTag(), "reaper_callback onRenderFail. uuid: " + adInfo.getUuid());
                        }
                    });
                }

                AdRenderEvent renderEvent = new AdRenderEvent(
                        interactionCallBack.getStartRenderTime(), adInfo);
                renderEvent.markFailure("", "");
                EventDispatcher.getInstance().dispatch(appContext, renderEvent);
            }

            /**
             * Polls every 100 ms on AsyncHandler until onADReceive has built interactionCallBack,
             * then passes the listener to setRenderSuccess once. Each retry schedules the next,
             * with no cap on how many.
             */
            private void checkRenderSuccess() {
                Logger.info(getLogTag(), "requestInteractionExpressAd checkRenderSuccess");
                if (interactionCallBack == null) {
                    Logger.info(logTag,
                            "requestInteractionExpressAd onRenderSuccess interactionExpressAdCallBack is null");
                    // retry once the callback has been created
                    AsyncHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkRenderSuccess();
                        }
                    }, 100L);
                    return;
                }
                interactionCallBack.setRenderSuccess(listener);
            }

            final GdtAdRequester requester() {
                return GdtAdRequester.this;
            }
        }


    }

    /**
     * Posts onSplashAdDismiss to the main thread when a listener exists. adInfo may be null; then
     * only the uuid log lines are skipped.
     */
    private void dispatchSplashDismiss(final SplashAdListener listener, final AdInfo2 adInfo) {
        if (listener != null) {
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    listener.onSplashAdDismiss();
                    if (adInfo != null) {
                        Logger.info(GDTSDKWrapper.getLogTag(),
                                "reaper_callback onSplashAdDismiss. uuid: " + adInfo.getUuid());
                    }
                }
            });
        } else if (adInfo != null) {
            Logger.info(logTag,
                    "listener is null, not reaper_callback onSplashAdDismiss. uuid: "
                            + adInfo.getUuid());
        }
    }

    /**
     * Builds a full-width, wrap-height MediaView and registers it with the holder as its video
     * view. It is not added to any parent here.
     */
    private MediaView createMediaView(Context context, NativeAdViewHolder holder) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MediaView mediaView = new MediaView(context);
        mediaView.setLayoutParams(params);
        holder.setVideoView(mediaView);
        return mediaView;
    }

    /**
     * Binds with null video options and a listener whose every method only logs, so no playback
     * stage reaches the caller or EventDispatcher.
     */
    private void bindNativeMedia(NativeUnifiedADData nativeAd, MediaView mediaView) {
        Logger.info(logTag, "bindMediaView");
        nativeAd.bindMediaView(mediaView, null, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                Logger.info(getLogTag(), "bindMediaView, onVideoInit.");
            }

            @Override
            public void onVideoLoading() {
                Logger.info(getLogTag(), "bindMediaView, onVideoLoading.");
            }

            @Override
            public void onVideoReady() {
                Logger.info(getLogTag(), "bindMediaView, onVideoReady.");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Logger.info(getLogTag(), "bindMediaView, onVideoLoaded.");
            }

            @Override
            public void onVideoStart() {
                Logger.info(getLogTag(), "bindMediaView, onVideoStart.");
            }

            @Override
            public void onVideoPause() {
                Logger.info(getLogTag(), "bindMediaView, onVideoPause.");
            }

            @Override
            public void onVideoResume() {
                Logger.info(getLogTag(), "bindMediaView, onVideoResume.");
            }

            @Override
            public void onVideoCompleted() {
                Logger.info(getLogTag(), "bindMediaView, onVideoCompleted.");
            }

            @Override
            public void onVideoError(AdError errorInfo) {
                Logger.info(getLogTag(), "bindMediaView, onVideoError."
                        + errorInfo.getErrorCode() + " , " + errorInfo.getErrorMsg());
            }

            @Override
            public void onVideoStop() {
                Logger.info(getLogTag(), "bindMediaView, onVideoStop.");
            }

            @Override
            public void onVideoClicked() {
                Logger.info(getLogTag(), "bindMediaView, onVideoClicked.");
            }
        });
    }

    /**
     * Logs the view's width, height and visible on-screen rectangle. Any Exception is caught and
     * logged, so the call does not throw one to its caller.
     */
    private void printViewSize(String msg, View view) {
        try {
            Logger.info("###" + msg + " view物理宽度=" + view.getWidth() + "dp");
            Logger.info("###" + msg + " view物理高度=" + view.getHeight() + "dp");
            Rect rect = new Rect();
            boolean getVisible = view.getGlobalVisibleRect(rect);
            Logger.info("###" + msg + " view在屏幕中的可见性=" + getVisible);
            Logger.info("###" + msg + " view可见宽度=" + rect.width() + "dp");
            Logger.info("###" + msg + " view可见高度=" + rect.height() + "dp");
        } catch (Exception e) {
            Logger.info(logTag, "printSkipViewSize error:" + e.getMessage());
        }
    }

    /**
     * Leaves adInfo unchanged when the view has no bound data; otherwise copies title and
     * description and maps the pattern type the same way parseNativeAd does.
     */
    private void fillExpressAdInfo(NativeExpressADView view, AdInfo2 adInfo) {
        AdData data = view.getBoundData();
        if (data != null) {
            adInfo.setTitle(data.getTitle());
            adInfo.setDesc(data.getDesc());
            int patternType = data.getAdPatternType();
            if (patternType == 3) {
                adInfo.setContentType(5);
            } else if (patternType == 2) {
                adInfo.setContentType(4);
            } else {
                adInfo.setContentType(3);
            }
        }
    }

    /**
     * Static bridges to the private instance methods, taking the wrapper explicitly; each one only
     * delegates.
     */
    public static void fillExpressAdInfo(GDTSDKWrapper instance, NativeExpressADView view,
                                         AdInfo2 adInfo) {
        instance.fillExpressAdInfo(view, adInfo);
    }

    public static void bindMediaView(GDTSDKWrapper instance, NativeUnifiedADData nativeAd,
                                     MediaView mediaView) {
        instance.bindNativeMedia(nativeAd, mediaView);
    }

    public static MediaView createMediaView(GDTSDKWrapper instance, Context context,
                                            NativeAdViewHolder holder) {
        return instance.createMediaView(context, holder);
    }

    public static void notifySplashDismiss(GDTSDKWrapper instance, SplashAdListener listener,
                                           AdInfo2 adInfo) {
        instance.dispatchSplashDismiss(listener, adInfo);
    }

    /**
     * Returns the current static tag, which carries the SDK version once setConfig has run.
     */
    public static String getLogTag() {
        return logTag;
    }

    public static DownloadCallback getDownloadCallback(GDTSDKWrapper wrapper) {
        return wrapper.downloadCallback;
    }

    /**
     * Returns 0, 1 or 2. The SDK result passes through for 0, 1 and 2, any other value becomes 0,
     * and a thrown Throwable also gives 0. The starting value 2 is overwritten on every path to
     * the return.
     */
    public static int showOpenOrInstallAppDialog2(final Context context, final String codeId,
                                                  final AppDialogClickListener clickListener) {
        int rst = 2;
        try {
            int gdtRst = GDTAdSdk.getGDTAdManger()
                    .showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
                        @Override
                        public void onButtonClick(int state) {
                            // State 1 maps to 1 and every other state to 2; the mapped value goes
                            // into the AppDialogClickEvent and, when present, to the caller's
                            // listener.
                            int rst = 2;
                            if (state == 1) {
                                rst = 1;
                            }
                            EventDispatcher.getInstance().dispatch(context,
                                    new AppDialogClickEvent("guangdiantong", codeId, String.valueOf(rst)));
                            if (clickListener != null) {
                                clickListener.onButtonClick(rst);
                            }
                        }
                    });
            switch (gdtRst) {
                case 0:
                    rst = 0;
                    break;
                case 1:
                    rst = 1;
                    break;
                case 2:
                    rst = 2;
                    break;
                default:
                    rst = 0;
                    break;
            }
        } catch (Throwable e) {
            Logger.info(logTag, "showOpenOrInstallAppDialogWithGDT exception: " + e.getMessage());
            e.printStackTrace();
            rst = 0;
        }
        Logger.info(logTag, "showOpenOrInstallAppDialogWithGDT. result: " + rst);
        return rst;
    }

}
