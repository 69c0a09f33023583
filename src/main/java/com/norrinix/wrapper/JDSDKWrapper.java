/*
 * Adapts the JD ad SDK (com.jd.ad.sdk) to the wrapper's request framework. setConfig starts SDK
 * initialisation on the main thread, and createRequester returns a new JdAdRequester for each ad
 * request. Each requester waits briefly for that initialisation, then routes the request by its
 * adsAdvType string and policy type to a native, banner, interstitial, feed or splash loader. Each
 * loader pairs an SDK object with a listener inner class that sets the shared hasResponse flag,
 * checks isTimedOut, and then either takes the expired path or marks the AdLoadCallback as
 * succeeded and calls the requester's listener. Show, click, close and render callbacks go to the
 * app's policy listeners on the main thread and are also sent as events through EventDispatcher.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper.AdLoadCallback;
import com.norrinix.AdRenderEvent;
import com.norrinix.AdRequestParams;
import com.norrinix.AdRequestResult;
import com.norrinix.AdCallback;
import com.norrinix.AdClickEvent;
import com.norrinix.AdErrorCallback;
import com.norrinix.AdShowEvent;
import com.norrinix.ContextUtils;
import com.norrinix.DownloadCallback;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.Preconditions;
import com.norrinix.RewardShowEvent;
import com.norrinix.ScreenUtils;
import com.norrinix.Util;
import com.norrinix.common.Device;
import com.norrinix.common.SplashAdSize;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.ReaperLocation;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.listener.BannerExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.listener.SplashAdCallBack;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.norrinix.loader.view.GdtFrameLayout;
import com.norrinix.loader.view.SplashSkipViewGroup;
import com.jd.ad.sdk.JadLocation;
import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.R;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.JadBanner;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JDSDKWrapper extends RequestSDKWrapper {

    /**
     * Static default that setConfig overwrites with the version the SDK reports. Because it is
     * static, every wrapper instance shares it, and getSdkVersion returns whichever value was
     * written last.
     */
    public static String sdkVersion = "1.2.6";
    /**
     * Built from sdkVersion at class load and rebuilt in setConfig, so log lines printed before
     * setConfig carry the default version and later ones carry the SDK's version.
     */
    public static String logTag = "JDSDKWrapper_" + sdkVersion;

    /**
     * Written by the task that setConfig posts to the main thread and polled by performRequest on
     * the request thread. It is volatile so that the polling loop sees the main thread's write
     * without further locking.
     */
    public volatile boolean initialized;
    /**
     * Static and only ever OR-ed with true in setConfig, so once any configuration turns test mode
     * on, it stays on for the rest of the process. Each request method reads it to swap in fixed
     * placement ids.
     */
    public static boolean testMode = false;

    public JDSDKWrapper(Context context) {
        super(context);
    }

    @Override
    public String getSdkName() {
        return "jd";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Must run before requests are served, because it resets initialized to false and schedules
     * the actual SDK init. Requests that arrive in the gap wait in performRequest.
     */
    @Override
    public void setConfig(Map<String, Object> config) {
        // Replaces the default version with the one the linked SDK reports, so log tags and
        // getSdkVersion reflect the library actually loaded.
        sdkVersion = JadYunSdk.getSDKVersion();
        logTag = "JDSDKWrapper_" + sdkVersion;

        // The OR-assignment means a device that reports test mode switches it on, but a later
        // false report never switches it off again.
        testMode |= Device.isTestMode(getSdkName());

        Logger.debug(logTag, "init. TEST_MODE: " + testMode);
        // The app id comes from the config map under "app_id"; the cast throws ClassCastException
        // if the value is not a String, and an absent key yields null, which is passed on
        // unchanged unless test mode overrides it.
        String appId = (String) config.get("app_id");
        // In test mode the configured app id is ignored and a fixed test app id is used instead,
        // so test traffic never uses the real id.
        if (testMode) {
            appId = "116567";
        }
        // Copied into a final local because the anonymous task below can only capture effectively
        // final variables, and appId was reassigned above.
        final String appIdFinal = appId;
        // Cleared before the init task is posted so that any request made between now and the end
        // of init waits in performRequest instead of loading against an uninitialised SDK.
        initialized = false;
        // Init runs on the main thread. initialized turns true only after initSdk returns. Because
        // initSdk catches every Throwable, the flag becomes true even when the SDK init itself
        // failed, and waiting requests then proceed.
        MainThreadPoster.post(new MainThreadPoster.Task() {
            @Override
            public void run() {
                Logger.debug(logTag, "JDAd has init appId: " + appIdFinal);
                initSdk(appIdFinal);
                initialized = true;
                Logger.debug(logTag, "JDAd has init success appId: " + appIdFinal);
            }
        });

    }

    /**
     * Synchronized so that two configuration calls cannot run the SDK init at the same time on
     * this wrapper. The cast assumes the application context is an Application; if it is not, the
     * ClassCastException is caught like any other failure and only printed.
     */
    private synchronized void initSdk(String appId) {
        try {
            JadYunSdk.init((Application) appContext.getApplicationContext(), buildConfig(appId));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the SDK configuration: the app id, SDK logging switched on exactly when Logger.DEBUG
     * is on, and a custom controller that defers every privacy decision to ReaperCustomController
     * or Device instead of letting the SDK collect the data itself.
     */
    private JadYunSdkConfig buildConfig(String appId) {
        return new JadYunSdkConfig.Builder()
                .setAppId(appId)
                .setEnableLog(Logger.DEBUG)
                // 个性化设置配置
                .setCustomController(new JadCustomController() {

                    @Override
                    public boolean isCanUseLocation() {
                        return ReaperCustomController.isCanUseLocation();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return ReaperCustomController.isCanUsePhoneState();
                    }

                    @Override
                    public String getDevImei() {
                        return ReaperCustomController.getDevImei();
                    }

                    @Override
                    public String getOaid() {
                        return Device.getOaid();
                    }

                    @Override
                    public JadLocation getJadLocation() {
                        // Converts the framework's location into the SDK's type, passing latitude
                        // and longitude through. When the framework has no location, null is
                        // returned and the SDK receives no position.
                        ReaperLocation location = ReaperCustomController.getReaperLocation();
                        if (location != null) {
                            return new JadLocation(location.getLatitude(), location.getLongitude(), 0);
                        }
                        return null;
                    }
                }).build();
    }

    /**
     * Each call builds a new requester bound to the given request parameters and error callback;
     * the method is synchronized on the wrapper, so creation is serialised across threads.
     */
    @Override
    public synchronized AsyncAdRequester createRequester(AdRequestParams request,
                                                         AdErrorCallback callback) {
        return new JdAdRequester(request, callback);
    }

    @Override
    public void onPersonalAdsChanged() {
    }

    @Override
    public void setDownloadCallback(DownloadCallback callback) {
    }

    @Override
    public AdRequestResult requestAd(int position, AdInfo2 adDataBase) throws Exception {
        return null;
    }

    @Override
    public void preloadAd(AdInfo2 adDataBase, AdCallback callback) throws Exception {
    }

    @Override
    public void loadAd2(AdInfo2 adDataBase, AdCallback callback) throws Exception {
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
     * Carries one ad request from performRequest through to the SDK and back. Its inner listener
     * classes reach the requester's request, listener and timeout helpers through the enclosing
     * instance.
     */
    public class JdAdRequester extends AsyncAdRequester {
        /**
         * Exposes the enclosing wrapper instance so outside code holding only the requester can
         * reach it.
         */
        public final JDSDKWrapper wrapper = JDSDKWrapper.this;

        public JdAdRequester(AdRequestParams request, AdErrorCallback callback) {
            super(request, callback);
        }

        /**
         * Runs on the caller's thread, which can block for up to three seconds while SDK init
         * finishes. Afterwards it picks a loader from adsAdvType and the policy type; splash loads
         * are moved onto the main thread, and the other loaders are started on the calling thread.
         */
        @Override
        public void performRequest(final Activity activity) {
            // 等待SDK初始化完成
            if (!initialized) {
                Logger.debug(logTag, "WAIT ttsdk init...");
                // Polls every 50 ms for at most 60 rounds. If init finishes during round 10, the
                // check at i = 10 breaks out after about 500 ms; if it never finishes, the loop
                // sleeps 60 times, about 3 s, and ends with i at 60.
                int i = 0;
                do {
                    if (initialized) {
                        break;
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (++i != 60);
                // i reaches 60 only when the loop ran out without seeing initialized; a break
                // leaves i below 60. After the error is logged the request still goes ahead
                // against the SDK.
                if (i == 60) {
                    // 3s
                    Logger.error(logTag, "has wait 3s, error maybe happen when init");
                }
            }

            // The local policy keeps the original object even when a composite policy is later
            // swapped out with request.setPolicy, so the log lines and the failUnsupportedPolicy
            // calls below see the original.
            final AdRequestPolicy policy = request.getPolicy();
            final AdLoadCallback callback = request.getLoadCallback();
            String adsAdvType = request.getAdsAdvType();
            Logger.debug(logTag, "The AdRequestPolicy type is " + policy.getTypeName()
                    + ", adsAdvType = " + adsAdvType);
            // Policy type 6 is the composite SupperPolicy that the branches below unwrap, so its
            // contents are logged in full here for diagnosis.
            if (policy.getType() == 6) {
                Logger.debug(logTag, "SupperPolicy: " + policy.toString());
            }
            // A string switch calls hashCode on its value, so a null adsAdvType throws
            // NullPointerException here before any branch runs.
            switch (adsAdvType) {
                // The four native variants share one path. Type 3 is used directly as a
                // NativePolicy, type 6 is unwrapped to its type-3 sub-policy, and any other type
                // fails as unsupported. adsAdvType is passed on so requestNativeAd can pick the
                // matching SDK load call.
                case "native_interaction":
                case "native_banner":
                case "native_splash":
                case "native_feed":
                    if (policy.getType() == 3) {
                        requestNativeAd(activity, request.getCodeId(), (NativePolicy) policy, callback,
                                adsAdvType);
                    } else if (policy.getType() == 6) {
                        SupperPolicy rawPolicy = (SupperPolicy) policy;
                        // Asks the composite for its type-3 sub-policy. The instanceof check below
                        // is false for both null and a wrong type, so a missing entry fails with
                        // the named policy type instead of a cast error.
                        final AdRequestPolicy nativePolicy = rawPolicy.getRequestPolicy(3);
                        if (!(nativePolicy instanceof NativePolicy)) {
                            failUnsupportedPolicyType(activity, "POLICY_NATIVE");
                        } else {
                            // Replaces the composite on the request with the resolved sub-policy,
                            // so later code that reads request.getPolicy works with the specific
                            // policy type.
                            request.setPolicy(nativePolicy);
                            requestNativeAd(activity, request.getCodeId(), (NativePolicy) nativePolicy,
                                    callback, adsAdvType);
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                // Express banner accepts policy type 4 directly or unwrapped from a composite; the
                // resolved BannerPolicy supplies the listener and any override of width and
                // height.
                case "banner_express":
                    if (policy.getType() == 4) {
                        requestBannerAd(activity, request.getCodeId(), (BannerPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        SupperPolicy rawPolicy = (SupperPolicy) policy;
                        final AdRequestPolicy bannerPolicy = rawPolicy.getRequestPolicy(4);
                        if (!(bannerPolicy instanceof BannerPolicy)) {
                            failUnsupportedPolicyType(activity, "POLICY_BANNER");
                        } else {
                            request.setPolicy(bannerPolicy);
                            requestBannerAd(activity, request.getCodeId(), (BannerPolicy) bannerPolicy,
                                    callback);
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                // Interstitial express accepts policy type 8 directly or unwrapped from a
                // composite, following the same resolve-then-setPolicy pattern as the other
                // branches.
                case "interaction_expres":
                    if (policy.getType() == 8) {
                        requestInteractionAd(activity, request.getCodeId(),
                                (InteractionExpressPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        SupperPolicy rawPolicy = (SupperPolicy) policy;
                        final AdRequestPolicy interactionPolicy = rawPolicy.getRequestPolicy(8);
                        if (!(interactionPolicy instanceof InteractionExpressPolicy)) {
                            failUnsupportedPolicyType(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                        } else {
                            request.setPolicy(interactionPolicy);
                            requestInteractionAd(activity, request.getCodeId(),
                                    (InteractionExpressPolicy) interactionPolicy, callback);
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                // Native express feed accepts policy type 7 directly or unwrapped from a
                // composite; the resolved policy is handed to requestFeedAd.
                case "native_express":
                    if (policy.getType() == 7) {
                        requestFeedAd(activity, request.getCodeId(), (NativeExpressPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        SupperPolicy rawPolicy = (SupperPolicy) policy;
                        final AdRequestPolicy nativeExpressPolicy = rawPolicy.getRequestPolicy(7);
                        if (!(nativeExpressPolicy instanceof NativeExpressPolicy)) {
                            failUnsupportedPolicyType(activity, "POLICY_NATIVE");
                        } else {
                            request.setPolicy(nativeExpressPolicy);
                            requestFeedAd(activity, request.getCodeId(),
                                    (NativeExpressPolicy) nativeExpressPolicy, callback);
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                // Splash loads are always posted to the main thread, both for a direct type-2
                // policy and for one unwrapped from a composite, because the splash SDK object is
                // created there with the Activity.
                case "openapp_adv":
                    if (policy.getType() == 2) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                // 在Looper线程中初始化和加载开屏
                                loadSplashAd(activity, request.getCodeId(), (SplashPolicy) policy,
                                        callback);
                            }
                        });
                    } else if (policy.getType() == 6) {
                        SupperPolicy rawPolicy = (SupperPolicy) policy;
                        final AdRequestPolicy splashPolicy = rawPolicy.getRequestPolicy(2);
                        if (!(splashPolicy instanceof SplashPolicy)) {
                            failUnsupportedPolicyType(activity, "POLICY_SPLASH");
                        } else {
                            request.setPolicy(splashPolicy);
                            MainThreadPoster.post(new MainThreadPoster.Task() {
                                @Override
                                public void run() {
                                    loadSplashAd(activity, request.getCodeId(),
                                            (SplashPolicy) splashPolicy, callback);
                                }
                            });
                        }
                    } else {
                        failUnsupportedPolicy(activity, policy);
                    }
                    break;
                // Any adsAdvType not listed above is reported through failUnsupportedSource and no
                // SDK call is made.
                default:
                    failUnsupportedSource(activity);
                    break;
            }
        }

        /**
         * Guards the splash load so that any Throwable from building or starting the SDK splash is
         * reported as a REQUEST_IO_EXCEPTION failure with code "0" and the throwable's details,
         * instead of escaping from the posted main-thread task.
         */
        private void loadSplashAd(Activity activity, String adCode, SplashPolicy policy,
                                  AdLoadCallback callback) {
            try {
                requestSplashAd(activity, adCode, policy, callback);
            } catch (Throwable e) {
                e.printStackTrace();
                onAdRequestFailedCallback(activity, "REQUEST_IO_EXCEPTION", "0",
                        Util.getThrowableInfo(e));
            }
        }

        private void requestSplashAd(Activity activity, String adCode, SplashPolicy policy,
                                     AdLoadCallback callback) {
            // In test mode the requested placement id is replaced with a fixed test placement id.
            if (testMode) {
                adCode = "2525";
            }
            Logger.debug(logTag, "requestSplashAd codeId : " + adCode + ", mTimeout: " + timeout);
            // A null Activity cannot host a splash, so the request fails through
            // failActivityReleased and no SDK object is created.
            if (activity == null) {
                Logger.error(logTag, "Activity has released, do not request ad");
                failActivityReleased(activity);
                return;
            }

            // One AdInfo2 per splash request; SplashAdLoadListener fills in its size and registers
            // it when rendering succeeds.
            final AdInfo2 adInfo = request.createAdInfo();

            final SplashAdListener listener = policy.getListener();
            final int adWidthDp = policy.getViewWidth();
            final int adHeightDp = policy.getViewHeight();
            // The policy's width and height in dp are turned into the nearest supported splash
            // size. That size is only recorded on the AdInfo2 after rendering; the SDK slot below
            // is sized separately.
            final SplashAdSize size = SplashAdSize.getOptimalSplashAdSize(appContext, adWidthDp,
                    adHeightDp);

            // The SDK slot uses the full screen width and height, not the policy size. The
            // tolerate time comes from the requester's timeout and the skip time from the policy.
            JadPlacementParams placementParams = new JadPlacementParams.Builder()
                    .setPlacementId(adCode)
                    .setSize(ScreenUtils.getScreenWidth(appContext), ScreenUtils.getScreenHeight(appContext))
                    .setTolerateTime(timeout)
                    .setSkipTime(policy.getSkipTime())
                    .setSplashAdClickAreaType(0).build();
            // The listener receives everything it needs to report the outcome and later show the
            // ad; loadAd starts the request, and the result arrives through its callbacks.
            JadSplash jadSplash = new JadSplash(activity, placementParams, new SplashAdLoadListener(
                    adInfo, activity, size, policy, listener, callback));
            jadSplash.loadAd();
        }

        private void requestBannerAd(final Activity activity, String adCode,
                                     BannerPolicy policy,
                                     final AdLoadCallback callback) {
            // In test mode the banner placement id is replaced with a fixed test id.
            if (testMode) {
                adCode = "2532";
            }
            final BannerAdListener listener = policy.getListener();
            // The width starts from the request and is replaced by the policy's width only when
            // that is positive. The height stays 0 unless the policy gives a positive one.
            // Example: request width 360, policy width 0 and height 0 give a slot of 360 × 0 dp;
            // policy width 320 and height 50 give 320 × 50.
            int adWidthDp = request.getWidth();
            int specificWidth = policy.getViewWidth();
            if (specificWidth > 0) {
                adWidthDp = specificWidth;
            }
            int adHeightDp = 0;
            int specificHeight = policy.getViewHeight();
            if (specificHeight > 0) {
                adHeightDp = specificHeight;
            }
            Logger.debug(logTag, "requestExpressBannerAd codeId : " + adCode
                    + ", viewWidth: " + adWidthDp + "dp, viewHeight: " + adHeightDp + "dp");

            JadPlacementParams placementParams = new JadPlacementParams.Builder()
                    .setPlacementId(adCode)
                    .setSize(adWidthDp, adHeightDp)
                    .setCloseHide(false)
                    .build();
            // The listener's fields are filled before loadAd() because its callbacks read banner,
            // loadCallback, activityRef and listener. The Activity is held weakly and may be gone
            // by the time a callback runs.
            BannerAdListener2 bannerListener = new BannerAdListener2();
            // The SDK banner is built from the application context; the Activity is kept only in
            // the listener's weak reference for reporting.
            JadBanner jadBanner = new JadBanner(appContext, placementParams, bannerListener);
            bannerListener.banner = jadBanner;
            bannerListener.loadCallback = callback;
            bannerListener.activityRef = new WeakReference<Activity>(activity);
            bannerListener.listener = listener;
            jadBanner.loadAd();
        }

        private void requestInteractionAd(final Activity activity, String adCode,
                                          InteractionExpressPolicy policy,
                                          final AdLoadCallback callback) {
            // In test mode the interstitial placement id is replaced with a fixed test id.
            if (testMode) {
                adCode = "2534";
            }
            final InteractionExpressAdListener listener = policy.getListener();
            // Unlike banner and feed, both dimensions start from the request and are overridden
            // one by one by positive policy values. Example: request 300 × 400 with policy width 0
            // and height 500 gives a 300 × 500 slot.
            int adWidthDp = request.getWidth();
            int adHeightDp = request.getHeight();
            int specificWidth = policy.getViewWidth();
            if (specificWidth > 0) {
                adWidthDp = specificWidth;
            }
            int specificHeight = policy.getViewHeight();
            if (specificHeight > 0) {
                adHeightDp = specificHeight;
            }
            Logger.debug(logTag, "requestInteractionExpressAd codeId : " + adCode
                    + ", viewWidth: " + adWidthDp
                    + "dp, viewHeight: " + adHeightDp + "dp");

            JadPlacementParams placementParams = new JadPlacementParams.Builder()
                    .setPlacementId(adCode)
                    .setSize(adWidthDp, adHeightDp)
                    .setCloseHide(false)
                    .build();
            // As with the banner, the listener's fields are set after the SDK object exists and
            // before loadAd, because its callbacks read interstitial, loadCallback, activityRef
            // and listener.
            InteractionAdListener interactionListener = new InteractionAdListener();
            JadInterstitial jadInterstitial = new JadInterstitial(appContext, placementParams,
                    interactionListener);
            interactionListener.interstitial = jadInterstitial;
            interactionListener.loadCallback = callback;
            interactionListener.activityRef = new WeakReference<Activity>(activity);
            interactionListener.listener = listener;
            jadInterstitial.loadAd();
        }

        private void requestFeedAd(final Activity activity, String adCode,
                                   NativeExpressPolicy policy,
                                   final AdLoadCallback callback) {
            // In test mode the feed placement id is replaced with a fixed test id.
            if (testMode) {
                adCode = "8126";
            }
            final NativeExpressAdListener listener = policy.getListener();
            // Same sizing rule as the banner: the request width unless the policy's width is
            // positive, and a height of 0 unless the policy's height is positive.
            int adWidthDp = request.getWidth();
            int specificWidth = policy.getViewWidth();
            if (specificWidth > 0) {
                adWidthDp = specificWidth;
            }
            int adHeightDp = 0;
            int specificHeight = policy.getViewHeight();
            if (specificHeight > 0) {
                adHeightDp = specificHeight;
            }
            Logger.debug(logTag, "requestExpressFeedAd codeId : " + adCode
                    + ", viewWidth: " + adWidthDp + "dp, viewHeight: " + adHeightDp + "dp");

            JadPlacementParams placementParams = new JadPlacementParams.Builder()
                    .setPlacementId(adCode)
                    .setSize(adWidthDp, adHeightDp)
                    .setCloseHide(false)
                    .build();
            // The listener is filled in before loadAd because its load and render callbacks
            // dereference feed and loadCallback.
            FeedAdListener feedListener = new FeedAdListener();
            JadFeed jadFeed = new JadFeed(appContext, placementParams, feedListener);
            feedListener.feed = jadFeed;
            feedListener.loadCallback = callback;
            feedListener.activityRef = new WeakReference<Activity>(activity);
            feedListener.listener = listener;
            jadFeed.loadAd();
        }

        private void requestNativeAd(Activity activity, String adCode, NativePolicy policy,
                                     final AdLoadCallback callback, final String adsAdvType) {
            // In test mode each native variant gets its own fixed test placement id. Other
            // adsAdvType values keep the requested id, though performRequest only sends the four
            // listed.
            if (testMode) {
                switch (adsAdvType) {
                    case "native_splash":
                        adCode = "2525";
                        break;
                    case "native_banner":
                        adCode = "2532";
                        break;
                    case "native_interaction":
                        adCode = "2534";
                        break;
                    case "native_feed":
                        adCode = "8126";
                        break;
                    default:
                        break;
                }
            }

            int adWidthDp = request.getWidth();
            int adHeightDp = request.getHeight();
            // The pixel values are computed only for the debug log; the SDK slot below receives
            // the dp values.
            int adWidthPx = ScreenUtils.dp2px(appContext, adWidthDp);
            int adHeightPx = ScreenUtils.dp2px(appContext, adHeightDp);
            Logger.debug(logTag, "requestNativeAd codeId : " + adCode + ", adsAdvType: " + adsAdvType
                    + ", adWidthDP: " + adWidthDp + "dp, adWidthPX: " + adWidthPx + "px"
                    + ", adHeightDP: " + adHeightDp + "dp, adHeightPX: " + adHeightPx + "px");

            // The slot carries the placement id and the requested width and height in dp as the
            // image size the SDK should reserve.
            JadNativeSlot.Builder builder = new JadNativeSlot.Builder()
                    .setPlacementId(adCode)
                    //直出视图希望预留的图片宽高
                    .setImageSize(adWidthDp, adHeightDp);
            // One callback per load; it holds the Activity weakly and remembers adsAdvType and the
            // policy for building and registering the view later.
            NativeAdCallback jadNativeAdCallback = new NativeAdCallback(activity, callback, policy,
                    adsAdvType);
            // Picks the SDK load call matching the native variant. All four share the same slot
            // and callback, and the default branch starts no load and reports nothing.
            switch (adsAdvType) {
                case "native_splash":
                    //开屏原生广告
                    JadNative.getInstance().loadSplashAd(appContext, builder.build(),
                            jadNativeAdCallback);
                    break;
                case "native_interaction":
                    //插屏原生广告
                    JadNative.getInstance().loadInterstitialAd(appContext, builder.build(),
                            jadNativeAdCallback);
                    break;
                case "native_banner":
                    //banner原生广告
                    JadNative.getInstance().loadBannerAd(appContext, builder.build(),
                            jadNativeAdCallback);
                    break;
                case "native_feed":
                    //信息流原生广告
                    JadNative.getInstance().loadFeedAd(appContext, builder.build(),
                            jadNativeAdCallback);
                    break;
                default:
                    break;
            }
        }

        /**
         * Receives the SDK's native load result, turns the first material into an AdInfo2, and
         * wraps it in a SimpleNativeAdCallBack that renders and registers the view when the app
         * asks for it.
         */
        public class NativeAdCallback implements JadNativeAdCallback {
            public WeakReference<Activity> activityRef;
            public AdLoadCallback loadCallback;
            public String adsAdvType;
            public NativePolicy policy;

            public NativeAdCallback(Activity activity, AdLoadCallback loadCallback,
                                    NativePolicy policy, String adsAdvType) {
                activityRef = new WeakReference<>(activity);
                this.loadCallback = loadCallback;
                this.policy = policy;
                this.adsAdvType = adsAdvType;
            }

            @Override
            public void nativeAdDidFail(JadNativeAd jadNativeAd, JadError jadError) {
                Logger.error(logTag, "requestNativeAd onError, code : " + String.valueOf(jadError.getCode())
                        + " ,message : " + jadError.getMessage());
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                    return;
                }
                onAdLoadFailedCallback(activityRef.get(), jadError.getCode(), jadError.getMessage());
            }

            @Override
            public void nativeAdDidLoad(final JadNativeAd jadNativeAd) {
                hasResponse = true;
                final boolean expired = isTimedOut();
                if (expired) {
                    handleExpiredSuccess();
                }
                Logger.debug(logTag, "requestNativeAd onNativeAdLoad");
                List<JadMaterialData> materialDataList = jadNativeAd.getDataList();
                // Only the first material is used and any further entries are ignored. A null or
                // empty list, or a null first entry, ends as a success without an ad.
                if (materialDataList != null && !materialDataList.isEmpty()
                        && materialDataList.get(0) != null) {
                    JadMaterialData materialData = materialDataList.get(0);
                    // A fresh AdInfo2 from the request receives the material's title, description,
                    // images and size before it is registered.
                    final AdInfo2 adData = request.createAdInfo();
                    fillAdData(materialData, adData);

                    SimpleNativeAdCallBack nativeAdCallBack = new SimpleNativeAdCallBack() {
                        // Holds the wrapper layout made by the latest renderAdView call; it stays
                        // null until the app renders the ad.
                        private GdtFrameLayout gdtLayout;

                        @Override
                        public synchronized boolean isNativeAdLoaded() {
                            return true;
                        }

                        @Override
                        public synchronized void releaseAd() {
                            Logger.debug(logTag, "releaseAd nothing");
                            jadNativeAd.destroy();
                        }

                        @Override
                        public synchronized void resumeVideo() {
                            Logger.debug(logTag, "resumeVideo nothing");
                        }

                        @Override
                        public View getAdView() {
                            Logger.debug(logTag, "requestNativeAd#onADLoaded#getAdView gdtParent is null? "
                                    + (gdtLayout == null));
                            return gdtLayout;
                        }

                        @Override
                        public boolean isAdValidity() {
                            return isAdValidity(60);
                        }

                        @Override
                        public View renderAdView(Context context, NativeViewBinder nativeViewBinder,
                                                 NativeAdRenderListener listener) {
                            Logger.debug(logTag, "requestNativeAd renderAdView");
                            Preconditions.checkNotNull(context, "context不能为null");
                            Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");
                            if (isDestroyed()) {
                                Logger.debug(logTag, "requestNativeAd renderAdView isDestroyed return null");
                                return null;
                            }
                            if (isAdShown) {
                                Logger.debug(logTag, "requestNativeAd renderAdView isAdShown return null");
                                return null;
                            }

                            // Captured as a named final local so the nested attach listener and
                            // registerNativeView receive this callback object rather than an inner
                            // anonymous instance.
                            final SimpleNativeAdCallBack nativeAdCallBack = this;
                            gdtLayout = new GdtFrameLayout(context);
                            gdtLayout.setLayoutParams(new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));

                            final ViewGroup group = inflateView(context, jadNativeAd, policy, adData,
                                    nativeViewBinder, nativeAdCallBack, listener);
                            gdtLayout.addView(group);

                            // When the requesting Activity is still alive, the view is registered
                            // with it at once; when it has been collected, registration waits
                            // until the layout joins a window and its Activity can be found from
                            // the view.
                            if (activityRef.get() != null) {
                                if (gdtLayout != null) {
                                    registerNativeView(activityRef.get(), jadNativeAd, adData, nativeAdCallBack,
                                            policy.getListener(), group);
                                }
                            } else {
                                // 等待view被添加到window后再注册
                                gdtLayout.setOnAttachedToWindowListener(
                                        new GdtFrameLayout.AttachedToWindowListener() {
                                            // Guards against registering twice if the same layout
                                            // is attached to a window again.
                                            boolean attached = false;

                                            @Override
                                            public void onAttachedToWindow() {
                                                if (!attached) {
                                                    attached = true;
                                                    Logger.debug(logTag, "requestNativeAd#onADLoaded"
                                                            + "#getAdView#onAttachedToWindow_"
                                                            + adData.getTitle());
                                                    // Looks up the Activity from the layout's own
                                                    // context, since the weak reference to the
                                                    // requesting Activity is already empty on this path.
                                                    Activity activity = ContextUtils.findActivity(gdtLayout);
                                                    if (activity == null) {
                                                        Logger.debug(logTag, "activity not found");
                                                    } else {
                                                        if (gdtLayout != null) {
                                                            registerNativeView(activity, jadNativeAd, adData,
                                                                    nativeAdCallBack, policy.getListener(), group);
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onDetachedFromWindow() {

                                            }
                                        });
                            }

                            // The caller receives the wrapper layout, not the inflated group, so
                            // getAdView later returns the same object.
                            return gdtLayout;
                        }
                    };
                    // The AdInfo2 is registered with the ad callback and added to the load
                    // callback before any result is reported, so the result sent to listeners
                    // includes it.
                    nativeAdCallBack.registerAdInfo(adData);
                    loadCallback.addAdInfo(adData);
                    if (expired) {
                        reportResult(loadCallback);
                    } else {
                        loadCallback.setSucceed(true);
                        JdAdRequester.this.listener.onAdLoaded(activityRef.get(),
                                loadCallback.getResult());
                    }
                } else {
                    // A load with no usable first material is reported through
                    // handleSuccessWithoutAd, and no AdInfo2 is created.
                    handleSuccessWithoutAd(activityRef.get());
                }
            }

            /**
             * Copies the material's text and images into the AdInfo2 and sets its size from the
             * request. The size is the requested width and height converted from dp to px, not any
             * size reported by the material.
             */
            private void fillAdData(JadMaterialData materialData,
                                    AdInfo2 adData) {
                //广告标题
                adData.setTitle(materialData.getAdTitle());
                //广告描述
                adData.setDesc(materialData.getAdDescription());
                // The brand name is a fixed string, not taken from the material.
                adData.setBrandName("京东");
                List<String> disposableList = materialData.getAdImages();
                // Content type 3 is the default and is kept when the material has zero or one
                // image.
                adData.setContentType(3);
                if (disposableList != null && !disposableList.isEmpty()) {
                    int imageUrlListSize = disposableList.size();
                    Logger.debug(logTag, "parseNativeAd imageUrlListSize: " + imageUrlListSize);

                    if (imageUrlListSize == 1) {
                        // 只给了1张图时就是1张图的情况
                        adData.setImageUrl(disposableList.get(0));
                    } else {
                        // With two or more images, null entries are dropped and the content type
                        // becomes 5. Example: three URLs with the middle one null give a two-URL
                        // list of type 5; two null entries give an empty list, still of type 5.
                        List<String> stringList = new ArrayList<>();
                        for (String s : disposableList) {
                            if (s != null) {
                                stringList.add(s);
                            }
                        }
                        adData.setImageUrls(stringList);
                        adData.setContentType(5);
                    }
                }

                int widthPx = ScreenUtils.dp2px(appContext,
                        request.getWidth());
                int heightPx = ScreenUtils.dp2px(appContext,
                        request.getHeight());
                adData.setWidth(widthPx);
                adData.setHeight(heightPx);
            }

            /**
             * 生成原生广告view
             */
            private ViewGroup inflateView(Context context, JadNativeAd jadNativeAd,
                                          NativePolicy policy, AdInfo2 adData,
                                          NativeViewBinder nativeViewBinder,
                                          SimpleNativeAdCallBack nativeAdCallBack,
                                          NativeAdRenderListener listener) {
                // The holder inflates the app's layout through the binder and wires the app's
                // native listener and render listener to this ad. When the binder has no layout to
                // inflate, null is returned after logging.
                NativeAdListener nativeAdListener = policy.getListener();
                NativeAdViewHolder holder = new NativeAdViewHolder(context, nativeViewBinder,
                        nativeAdListener, nativeAdCallBack, listener);
                if (!holder.isInflateLayout()) {
                    Logger.error(logTag, "inflateNativeAdView adView is null");
                    return null;
                }
                ViewGroup adView = holder.inflate();
                Logger.debug(logTag, "inflateNativeAdView, adInfo:" + adData);
                return adView;
            }

            /**
             * 把原生广告view注册到京东SDK
             */
            private void registerNativeView(Activity activity, JadNativeAd jadNativeAd, final AdInfo2 adData,
                                            final SimpleNativeAdCallBack nativeAdCallBack,
                                            final NativeAdListener listener, ViewGroup adView) {
                // The whole inflated view is the only click target, and no separate creative views
                // are passed to the SDK.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adView);
                List<View> creativeViews = null;
                // Registers the view with the SDK for the given Activity; the interaction listener
                // below turns SDK visibility, click and close callbacks into app listener calls
                // and events.
                jadNativeAd.registerNativeView(activity, adView, clickViews, creativeViews, new JadNativeAdInteractionListener() {
                    @Override
                    public void nativeAdBecomeVisible(JadNativeAd jadNativeAd) {
                        // The app listener is called on the main thread when present. The
                        // AdShowEvent is prepared and dispatched on the SDK's callback thread
                        // either way, so exposure is counted even without a listener.
                        Logger.debug(logTag, "nativeAdBecomeVisible Title: " + adData.getTitle());
                        if (listener != null) {
                            MainThreadPoster.post(new MainThreadPoster.Task() {
                                @Override
                                public void run() {
                                    listener.onNativeAdShow(nativeAdCallBack);
                                    Logger.debug(logTag,
                                            "reaper_callback onAdShow. uuid: " + adData.getUuid());
                                }
                            });
                        } else {
                            Logger.debug(logTag, "listener is null, not reaper_callback onAdShow. uuid: "
                                    + adData.getUuid());
                        }
                        AdShowEvent adShow = new AdShowEvent();
                        adShow.adInfo = adData;
                        adShow.type = 1;
                        adShow.prepare();
                        EventDispatcher.getInstance().dispatch(appContext, adShow);
                    }

                    @Override
                    public void nativeAdDidClick(JadNativeAd jadNativeAd, View view) {
                        // Mirrors the exposure path: a posted onNativeAdClick when a listener
                        // exists, and an AdClickEvent dispatched in every case.
                        Logger.debug(logTag, "onAdClicked Title: " + adData.getTitle());
                        if (listener != null) {
                            MainThreadPoster.post(new MainThreadPoster.Task() {
                                @Override
                                public void run() {
                                    listener.onNativeAdClick(nativeAdCallBack);
                                    Logger.debug(logTag,
                                            "reaper_callback onAdClicked. uuid: " + adData.getUuid());
                                }
                            });
                        } else {
                            Logger.debug(logTag,
                                    "listener is null, not reaper_callback onAdClicked. uuid: "
                                            + adData.getUuid());
                        }
                        AdClickEvent ade = new AdClickEvent();
                        ade.adInfo = adData;
                        ade.type = 1;
                        EventDispatcher.getInstance().dispatch(appContext, ade);
                    }

                    @Override
                    public void nativeAdDidClose(JadNativeAd jadNativeAd, View view) {
                        // A close only reaches the app listener, posted to the main thread; no
                        // event is dispatched for it.
                        Logger.debug(logTag, "nativeAdDidClose Title: " + adData.getTitle());
                        if (listener != null) {
                            MainThreadPoster.post(new MainThreadPoster.Task() {
                                @Override
                                public void run() {
                                    listener.onNativeAdDismiss(nativeAdCallBack);
                                    Logger.debug(logTag,
                                            "reaper_callback onAdClose. uuid: " + adData.getUuid());
                                }
                            });
                        } else {
                            Logger.debug(logTag, "listener is null, not reaper_callback onAdClose. uuid: "
                                    + adData.getUuid());
                        }
                    }
                });
            }

        }

        /**
         * Reports the splash load outcome and builds the SplashAdCallBack that later places the
         * SDK view into the policy's container. Unlike the other listeners it holds the Activity
         * strongly, for as long as the SDK keeps this listener.
         */
        class SplashAdLoadListener implements JadListener {
            private final AdInfo2 adInfo;
            private final Activity activity;
            private final SplashAdSize size;
            private final SplashPolicy policy;
            private final SplashAdListener listener;
            private final AdLoadCallback callback;
            public SplashSkipViewGroup skipView;

            SplashAdLoadListener(AdInfo2 adInfo, Activity activity, SplashAdSize size,
                                 SplashPolicy policy, SplashAdListener listener,
                                 AdLoadCallback callback) {
                this.adInfo = adInfo;
                this.activity = activity;
                this.size = size;
                this.policy = policy;
                this.listener = listener;
                this.callback = callback;
            }

            private View findSkipButton(View splashView) {
                View skipButton = null;
                try {
                    skipButton = splashView.findViewById(R.id.jad_splash_skip_btn);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (skipButton == null) {
                    String erroMsg = "无法获取穿山甲跳过按钮位置，请检查穿山甲代码";
                    Logger.error(logTag, erroMsg);
                    if (Logger.DEBUG) {
                        throw new RuntimeException(erroMsg);
                    }
                }
                return skipButton;
            }

            @Override
            public void onAdExposure() {
                // Exposure is forwarded to the splash listener on the main thread when one exists,
                // and an AdShowEvent is dispatched regardless.
                Logger.debug(logTag, "onAdShow");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdShow();
                            Logger.debug(logTag,
                                    "reaper_callback onSplashAdShow. uuid: " + adInfo.getUuid());
                        }
                    });
                }
                AdShowEvent adShowEvent = new AdShowEvent();
                adShowEvent.adInfo = adInfo;
                adShowEvent.type = 1;
                adShowEvent.prepare();
                EventDispatcher.getInstance().dispatch(appContext, adShowEvent);
            }

            @Override
            public void onAdClicked() {
                // Clicks are forwarded the same way as exposure, with an AdClickEvent dispatched
                // regardless of the listener.
                Logger.debug(logTag, "onAdClicked");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdClick();
                            Logger.debug(logTag,
                                    "reaper_callback onSplashAdClick. uuid: " + adInfo.getUuid());
                        }
                    });
                }
                AdClickEvent ade = new AdClickEvent();
                ade.adInfo = adInfo;
                ade.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, ade);
            }

            @Override
            public void onAdLoadSuccess() {
                // Only logs; the request outcome is reported from the render callbacks, so a
                // splash that loads but fails to render still counts as a failure.
                Logger.debug(logTag, "onAdLoadSuccess. uuid: " + adInfo.getUuid());
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                // Load failure sets hasResponse, then either takes the expired path or reports
                // AD_LOAD_FAILED_ON_TIME with the SDK's code as a string and its message.
                Logger.debug(logTag, "requestSplashAd#onAdLoadFailed code: " + errCode + ", error: "
                        + errMsg);
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                } else {
                    onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                            String.valueOf(errCode), errMsg);
                }
            }

            @Override
            public void onAdRenderSuccess(final View view) {
                Logger.debug(logTag, "开屏广告请求成功");
                adInfo.setWidth(size.getWidth());
                adInfo.setHeight(size.getHeight());
                hasResponse = true;
                final boolean expired = isTimedOut();
                if (expired) {
                    handleExpiredSuccess();
                }

                // Always reports itself as valid. The rendered view is captured here and only
                // placed on screen when the app calls showSplashAd.
                SplashAdCallBack nativeAdCallBack = new SplashAdCallBack() {

                    @Override
                    public boolean isAdValidity() {
                        return true;
                    }

                    @Override
                    public void showSplashAd() {
                        if (activity == null) {
                            Logger.error(logTag, "Activity has released");
                            failActivityReleased(activity);
                        } else {
                            ViewGroup container = policy.getAdContainer();
                            if (container != null) {
                                if (view != null) {
                                    container.removeAllViews();
                                    FrameLayout frameLayout = new FrameLayout(activity);
                                    frameLayout.setLayoutParams(new FrameLayout
                                            .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                                    container.addView(frameLayout);
                                    frameLayout.addView(view);

                                    if (listener != null) {
                                        // Unlike the other listener calls, onSplashAdPresent runs
                                        // directly on the thread that called showSplashAd, not
                                        // posted to the main thread.
                                        listener.onSplashAdPresent();
                                        Logger.debug(logTag, "reaper_callback onSplashAdPresent. uuid: "
                                                + adInfo.getUuid());
                                    }
                                    EventDispatcher.getInstance().dispatch(appContext, new RewardShowEvent(adInfo));

                                } else {
                                    Logger.debug(logTag, "ad splash view is null");
                                    if (listener != null) {
                                        MainThreadPoster.post(new MainThreadPoster.Task() {
                                            @Override
                                            public void run() {
                                                listener.onSplashAdDismiss();
                                                Logger.debug(logTag, "reaper_callback onSplashAdDismiss." +
                                                        " uuid: " + adInfo.getUuid());
                                            }
                                        });
                                    }
                                }
                            }
                        }

                    }

                };
                // Registration and addAdInfo happen before reporting so the result passed to
                // onAdLoaded or reportResult contains this splash.
                nativeAdCallBack.registerAdInfo(adInfo);
                callback.addAdInfo(adInfo);
                if (expired) {
                    reportResult(callback);
                } else {
                    callback.setSucceed(true);
                    JdAdRequester.this.listener.onAdLoaded(activity, callback.getResult());
                }
            }

            @Override
            public void onAdRenderFailed(int errCode, String errMsg) {
                // A render failure is reported exactly like a load failure, with the same
                // AD_LOAD_FAILED_ON_TIME label and the expired path after a timeout.
                Logger.debug(logTag, "requestSplashAd#onAdRenderFailed code: " + errCode + ", error: "
                        + errMsg);
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                } else {
                    onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                            String.valueOf(errCode), errMsg);
                }
            }

            @Override
            public void onAdDismissed() {
                // Dismissal only notifies the splash listener on the main thread; no event is
                // dispatched.
                Logger.debug(logTag, "onAdDismissed");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdDismiss();
                            Logger.debug(logTag,
                                    "reaper_callback onSplashAdDismiss. uuid: " + adInfo.getUuid());
                        }
                    });
                }
            }

        }

        /**
         * Drives one express feed ad. adData is created when the listener is built in
         * requestFeedAd, callback only in onAdLoadSuccess, and expressView only in
         * onAdRenderSuccess, so the SDK's load callback must come before its render callbacks,
         * which read callback.
         */
        public class FeedAdListener implements JadListener {
            public final AdInfo2 adData = request.createAdInfo();
            public AdLoadCallback loadCallback;
            public WeakReference<Activity> activityRef;
            public JadFeed feed;
            public NativeExpressAdListener listener;
            public NativeExpressAdCallBack callback;
            public View expressView;

            @Override
            public void onAdExposure() {
                // Exposure posts onAdShow with the current callback to the main thread when a
                // listener exists, and dispatches an AdShowEvent in every case.
                Logger.debug(logTag, "requestExpressFeedAd onAdExposure");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdShow(callback);
                            Logger.debug(logTag, "reaper_callback onAdShow. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onAdShow. uuid: "
                            + adData.getUuid());
                }
                AdShowEvent adShowEvent = new AdShowEvent();
                adShowEvent.adInfo = adData;
                adShowEvent.type = 1;
                adShowEvent.prepare();
                EventDispatcher.getInstance().dispatch(appContext, adShowEvent);
            }

            @Override
            public void onAdClicked() {
                // Clicks post onAdClicked to the main thread when a listener exists, and dispatch
                // an AdClickEvent in every case.
                Logger.debug(logTag, "requestExpressFeedAd onAdClicked");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdClicked(callback);
                            Logger.debug(logTag, "reaper_callback onAdClicked. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onAdClicked. uuid: "
                            + adData.getUuid());
                }
                AdClickEvent ade = new AdClickEvent();
                ade.adInfo = adData;
                ade.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, ade);
            }

            @Override
            public void onAdDismissed() {
                // The SDK's dismiss is delivered to the app as a dislike with an empty reason
                // string.
                Logger.debug(logTag, "requestExpressFeedAd onAdDismissed");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onDislike(callback, "");
                            Logger.debug(logTag, "reaper_callback NativeExpressAdListener#onDislike. ");
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback " +
                            "NativeExpressAdListener#onDislike. uuid: " + adData.getUuid());
                }
            }

            @Override
            public void onAdLoadSuccess() {
                // The price is read from the SDK's extra data only for the log; it is not stored
                // on the ad info.
                int price = feed.getJadExtra().getPrice();
                Logger.debug(logTag, "requestExpressFeedAd onAdLoadSuccess price: " + price);
                hasResponse = true;
                final boolean expired = isTimedOut();
                if (expired) {
                    handleExpiredSuccess();
                }
                // A separate AdInfoBase carries a copy of adData's params; getUUID and getAdInfo
                // on the callback answer from it.
                final AdInfoBase adInfoBase = new AdInfoBase();
                adInfoBase.setParams(adData.getParams());

                callback = new NativeExpressAdCallBack() {
                    @Override
                    public String getUUID() {
                        Logger.debug(logTag, "requestExpressFeedAd nativeExpressAdCallBack.getUUID");
                        return adInfoBase.getUuid();
                    }

                    @Override
                    public AdInfoBase getAdInfo() {
                        Logger.debug(logTag, "requestExpressFeedAd nativeExpressAdCallBack.getAdInfo");
                        return adInfoBase;
                    }

                    @Override
                    public boolean isAdValidity() {
                        // Delegates to the base class's validity check with the argument 60.
                        return isAdValidity(60);
                    }

                    @Override
                    public void setDislikeContext(Activity activity) {
                        setDislikeContext(activity, null);
                    }

                    @Override
                    public void setDislikeContext(Activity activity, OnDislikeListener listener) {
                        Logger.debug(logTag, "requestExpressFeedAd nativeExpressAdCallBack" +
                                ".setDislikeContext isNull: " + (activity == null));
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestExpressFeedAd nativeExpressAdCallBack" +
                                    ".setDislikeContext isDestroyed ignore");
                        }
                    }

                    @Override
                    public void renderView() {
                        Logger.debug(logTag,
                                "requestExpressFeedAd nativeExpressAdCallBack.renderView");
                    }

                    //返回广告View
                    @Override
                    public View getExpressAdView() {
                        // Each call dispatches a RewardShowEvent for adData and returns the view
                        // from onAdRenderSuccess, which is null until rendering has succeeded. A
                        // destroyed ad returns null with no event.
                        Logger.debug(logTag, "requestExpressFeedAd nativeExpressAdCallBack" +
                                ".getExpressAdView");
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestExpressFeedAd nativeExpressAdCallBack" +
                                    ".getExpressAdView isDestroyed, return null.");
                            return null;
                        }
                        EventDispatcher.getInstance().dispatch(appContext, new RewardShowEvent(adData));
                        return expressView;
                    }

                    //释放广告
                    @Override
                    public void releaseAd() {
                        // Destroys the SDK feed object unless the callback is already marked
                        // destroyed.
                        Logger.debug(logTag,
                                "requestExpressFeedAd nativeExpressAdCallBack.releaseAd");
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestExpressFeedAd nativeExpressAdCallBack" +
                                    ".releaseAd isDestroyed ignore");
                            return;
                        }
                        feed.destroy();
                    }
                };
                // Registration and addAdInfo come before reporting so the loaded result includes
                // this ad; the expired and timely paths then diverge as in the other listeners.
                callback.registerAdInfo(adData);
                loadCallback.addAdInfo(adData);
                if (expired) {
                    reportResult(loadCallback);
                } else {
                    loadCallback.setSucceed(true);
                    JdAdRequester.this.listener.onAdLoaded(activityRef.get(),
                            loadCallback.getResult());
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                // Load failure sets hasResponse and then either takes the expired path or reports
                // AD_LOAD_FAILED_ON_TIME with the SDK's code and message.
                Logger.debug(logTag, "requestExpressFeedAd onError : code = " + errCode
                        + " , msg = " + errMsg);
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                } else {
                    onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME",
                            String.valueOf(errCode), errMsg);
                }
            }

            @Override
            public void onAdRenderSuccess(final View view) {
                // The view is stored before the listener task is posted, so getExpressAdView can
                // return it from the moment the app hears of the render.
                Logger.debug(logTag, "requestExpressFeedAd onAdRenderSuccess");
                expressView = view;
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onRenderSuccess(callback);
                            Logger.debug(logTag, "reaper_callback onRenderSuccess. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onRenderSuccess." +
                            " uuid: " + adData.getUuid());
                }

                // The render event takes its start time from the callback built in
                // onAdLoadSuccess, then records success before dispatch.
                AdRenderEvent ade = new AdRenderEvent(callback.getStartRenderTime(), adData);
                ade.markSuccess();
                EventDispatcher.getInstance().dispatch(appContext, ade);

            }

            @Override
            public void onAdRenderFailed(final int errCode, final String errMsg) {
                // Render failure is passed to the app with its message and code, and recorded as a
                // failed AdRenderEvent with the code as a string.
                Logger.debug(logTag, "requestExpressFeedAd onAdRenderFailed code: " + errCode + ", error: " + errMsg);
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onRenderFail(callback, errMsg, errCode);
                            Logger.debug(logTag, "reaper_callback onRenderFail. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onRenderFail." +
                            " uuid: " + adData.getUuid());
                }
                AdRenderEvent ade = new AdRenderEvent(callback.getStartRenderTime(), adData);
                ade.markFailure(errMsg, String.valueOf(errCode));
                EventDispatcher.getInstance().dispatch(appContext, ade);
            }

        }

        /**
         * Drives one express banner ad with the same life cycle as FeedAdListener: adData at
         * construction, callback on load success, and expressView on render success, which the
         * render callbacks rely on.
         */
        public class BannerAdListener2 implements JadListener {
            public final AdInfo2 adData = request.createAdInfo();
            public AdLoadCallback loadCallback;
            public WeakReference<Activity> activityRef;
            public JadBanner banner;
            public BannerAdListener listener;
            public BannerExpressAdCallBack callback;
            public View expressView;

            @Override
            public void onAdExposure() {
                // Exposure posts onBannerAdShow with the callback to the main thread when a
                // listener exists, and dispatches an AdShowEvent in every case.
                Logger.debug(logTag, "requestExpressBannerAd onAdExposure");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onBannerAdShow(callback);
                            Logger.debug(logTag, "reaper_callback onAdShow. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onAdShow. uuid: "
                            + adData.getUuid());
                }
                AdShowEvent adShowEvent = new AdShowEvent();
                adShowEvent.adInfo = adData;
                adShowEvent.type = 1;
                adShowEvent.prepare();
                EventDispatcher.getInstance().dispatch(appContext, adShowEvent);
            }

            @Override
            public void onAdClicked() {
                // Clicks post onBannerAdClick to the main thread when a listener exists, and
                // dispatch an AdClickEvent in every case.
                Logger.debug(logTag, "requestExpressBannerAd onAdClicked");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onBannerAdClick(callback);
                            Logger.debug(logTag, "reaper_callback onAdClicked. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onAdClicked. uuid: "
                            + adData.getUuid());
                }
                AdClickEvent ade = new AdClickEvent();
                ade.adInfo = adData;
                ade.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, ade);
            }

            @Override
            public void onAdDismissed() {
                // The SDK's dismiss reaches the banner listener as a dislike with an empty reason
                // string.
                Logger.debug(logTag, "requestExpressBannerAd onAdDismissed");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onDislike(callback, "");
                            Logger.debug(logTag, "reaper_callback BannerAdListener#onDislike. ");
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback " +
                            "BannerAdListener#onDislike. uuid: " + adData.getUuid());
                }
            }

            @Override
            public void onAdLoadSuccess() {
                // The price is read only for logging, as in the feed listener.
                int price = banner.getJadExtra().getPrice();
                Logger.debug(logTag, "requestExpressBannerAd onAdLoadSuccess price: " + price);
                hasResponse = true;
                final boolean expired = isTimedOut();
                if (expired) {
                    handleExpiredSuccess();
                }
                // The AdInfoBase copies adData's params and answers the callback's getUUID and
                // getAdInfo.
                final AdInfoBase adInfoBase = new AdInfoBase();
                adInfoBase.setParams(adData.getParams());

                callback = new BannerExpressAdCallBack() {

                    @Override
                    public String getUUID() {
                        Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack.getUUID");
                        return adInfoBase.getUuid();
                    }

                    @Override
                    public AdInfoBase getAdInfo() {
                        Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack.getAdInfo");
                        return adInfoBase;
                    }

                    @Override
                    public boolean isAdValidity() {
                        return isAdValidity(60);
                    }

                    @Override
                    public void setDislikeContext(Activity activity) {
                        setDislikeContext(activity, null);
                    }

                    @Override
                    public void setDislikeContext(final Activity activity,
                                                  OnDislikeListener listener) {
                        Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack" +
                                ".setDislikeContext isNull: " + (activity == null));
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack" +
                                    ".setDislikeContext isDestroyed ignore");
                        }
                    }

                    @Override
                    public void renderView() {
                        Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack.renderView");
                    }

                    //返回广告View
                    @Override
                    public View getExpressAdView() {
                        // Each call dispatches a RewardShowEvent and returns the rendered banner
                        // view, or null before rendering; a destroyed ad returns null with no
                        // event.
                        Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack" +
                                ".getExpressAdView");
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack" +
                                    ".getExpressAdView isDestroyed, return null.");
                            return null;
                        }
                        EventDispatcher.getInstance().dispatch(appContext, new RewardShowEvent(adData));
                        return expressView;
                    }

                    //释放广告
                    @Override
                    public void releaseAd() {
                        // Destroys the SDK banner unless the callback is already marked destroyed.
                        Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack.releaseAd");
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestExpressBannerAd bannerExpressAdCallBack" +
                                    ".releaseAd isDestroyed ignore");
                            return;
                        }
                        banner.destroy();
                    }
                };
                // Registration and addAdInfo come first so the reported result carries this
                // banner.
                callback.registerAdInfo(adData);
                loadCallback.addAdInfo(adData);
                if (expired) {
                    reportResult(loadCallback);
                } else {
                    loadCallback.setSucceed(true);
                    JdAdRequester.this.listener.onAdLoaded(activityRef.get(),
                            loadCallback.getResult());
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                // Failure handling matches the other express listeners: record the response, then
                // the expired path or an AD_LOAD_FAILED_ON_TIME report.
                Logger.debug(logTag, "requestExpressBannerAd onAdLoadFailed : code = " + errCode
                        + " , msg = " + errMsg);
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                } else {
                    onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME",
                            String.valueOf(errCode), errMsg);
                }
            }

            @Override
            public void onAdRenderSuccess(final View view) {
                // Unlike the feed, the banner listener receives the rendered view itself together
                // with the callback.
                Logger.debug(logTag, "requestExpressBannerAd onAdRenderSuccess");
                expressView = view;
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onRenderSuccess(callback, view);
                            Logger.debug(logTag, "reaper_callback onRenderSuccess. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onRenderSuccess." +
                            " uuid: " + adData.getUuid());
                }

                AdRenderEvent ade = new AdRenderEvent(callback.getStartRenderTime(), adData);
                ade.markSuccess();
                EventDispatcher.getInstance().dispatch(appContext, ade);

            }

            @Override
            public void onAdRenderFailed(final int errCode, final String errMsg) {
                // Render failure goes to the listener and is recorded as a failed AdRenderEvent,
                // using the start time held by the callback.
                Logger.debug(logTag, "requestExpressBannerAd onAdRenderFailed code: "
                        + errCode + ", error: " + errMsg);
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onRenderFail(callback, errMsg, errCode);
                            Logger.debug(logTag, "reaper_callback onRenderFail. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onRenderFail." +
                            " uuid: " + adData.getUuid());
                }
                AdRenderEvent ade = new AdRenderEvent(callback.getStartRenderTime(), adData);
                ade.markFailure(errMsg, String.valueOf(errCode));
                EventDispatcher.getInstance().dispatch(appContext, ade);
            }

        }

        /**
         * Drives one interstitial. It keeps no view of its own, because the SDK shows the ad
         * itself through showInterstitialAd. Its callback is created on load success and read by
         * the render callbacks.
         */
        public class InteractionAdListener implements JadListener {
            public final AdInfo2 adData = request.createAdInfo();
            public AdLoadCallback loadCallback;
            public WeakReference<Activity> activityRef;
            public JadInterstitial interstitial;
            public InteractionExpressAdListener listener;
            public InteractionExpressAdCallBack callback;

            @Override
            public void onAdExposure() {
                // Exposure posts onAdShow with the callback to the main thread when a listener
                // exists, and dispatches an AdShowEvent in every case.
                Logger.debug(logTag, "requestInteractionExpressAd onAdExposure");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdShow(callback);
                            Logger.debug(logTag, "reaper_callback onAdShow. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onAdShow. uuid: "
                            + adData.getUuid());
                }
                AdShowEvent adShowEvent = new AdShowEvent();
                adShowEvent.adInfo = adData;
                adShowEvent.type = 1;
                adShowEvent.prepare();
                EventDispatcher.getInstance().dispatch(appContext, adShowEvent);
            }

            @Override
            public void onAdClicked() {
                // Clicks post onAdClicked to the main thread when a listener exists, and dispatch
                // an AdClickEvent in every case.
                Logger.debug(logTag, "requestInteractionExpressAd onAdClicked");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdClicked(callback);
                            Logger.debug(logTag, "reaper_callback onAdClicked. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onAdClicked. uuid: "
                            + adData.getUuid());
                }
                AdClickEvent ade = new AdClickEvent();
                ade.adInfo = adData;
                ade.type = 1;
                EventDispatcher.getInstance().dispatch(appContext, ade);
            }

            @Override
            public void onAdDismissed() {
                // For interstitials the SDK's dismiss maps to onAdClosed, not to a dislike as with
                // banner and feed.
                Logger.debug(logTag, "requestInteractionExpressAd onAdDismissed");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onAdClosed(callback);
                            Logger.debug(logTag, "reaper_callback onAdClosed.  uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onAdClosed. uuid: "
                            + adData.getUuid());
                }
            }

            @Override
            public void onAdLoadSuccess() {
                // Unlike banner and feed, no price is read; the response is recorded and the
                // timeout checked before the callback is built.
                hasResponse = true;
                final boolean expired = isTimedOut();
                if (expired) {
                    handleExpiredSuccess();
                }
                Logger.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad");

                // The AdInfoBase copies adData's params and answers getUUID and getAdInfo.
                final AdInfoBase adInfoBase = new AdInfoBase();
                adInfoBase.setParams(adData.getParams());

                callback = new InteractionExpressAdCallBack() {
                    @Override
                    public String getUUID() {
                        return adInfoBase.getUuid();
                    }

                    @Override
                    public AdInfoBase getAdInfo() {
                        return adInfoBase;
                    }

                    @Override
                    public boolean isAdValidity() {
                        return isAdValidity(60);
                    }

                    @Override
                    public void renderView() {
                        // Only logs; the SDK renders the interstitial without a separate render
                        // call.
                        Logger.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad render");
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad " +
                                    "render isDestroyed ignore");
                        }
                    }

                    //释放广告
                    @Override
                    public void releaseAd() {
                        Logger.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad releaseAd");
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad " +
                                    "releaseAd isDestroyed ignore");
                            return;
                        }
                        interstitial.destroy();
                    }

                    //展示插屏广告
                    @Override
                    public boolean showInteractionAd(Activity activity) {
                        // Returns false without showing when the ad is destroyed. Otherwise it
                        // dispatches a RewardShowEvent, asks the SDK to show on the given Activity
                        // and returns true.
                        Logger.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad " +
                                "showInteractionExpressAd");
                        if (isDestroyed()) {
                            Logger.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad " +
                                    "showInteractionExpressAd isDestroyed ignore");
                            return false;
                        }
                        EventDispatcher.getInstance().dispatch(appContext, new RewardShowEvent(adData));
                        interstitial.showInterstitialAd(activity);
                        return true;
                    }
                };
                // Registration and addAdInfo come before reporting so the result includes this
                // interstitial.
                callback.registerAdInfo(adData);
                loadCallback.addAdInfo(adData);
                if (expired) {
                    reportResult(loadCallback);
                } else {
                    loadCallback.setSucceed(true);
                    JdAdRequester.this.listener.onAdLoaded(activityRef.get(),
                            loadCallback.getResult());
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                // Failure handling matches the other listeners: record the response, then the
                // expired path or an AD_LOAD_FAILED_ON_TIME report.
                Logger.debug(logTag, "requestInteractionExpressAd onAdLoadFailed : code = " + errCode
                        + " , msg = " + errMsg);
                hasResponse = true;
                if (isTimedOut()) {
                    handleExpiredFailure();
                } else {
                    onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME",
                            String.valueOf(errCode), errMsg);
                }
            }

            @Override
            public void onAdRenderSuccess(final View view) {
                // The rendered view is not stored; only the listener and the render event hear of
                // the success.
                Logger.debug(logTag, "requestInteractionExpressAd onAdRenderSuccess");
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onRenderSuccess(callback);
                            Logger.debug(logTag, "reaper_callback onRenderSuccess. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback onRenderSuccess." +
                            " uuid: " + adData.getUuid());
                }

                AdRenderEvent ade = new AdRenderEvent(callback.getStartRenderTime(), adData);
                ade.markSuccess();
                EventDispatcher.getInstance().dispatch(appContext, ade);

            }

            @Override
            public void onAdRenderFailed(final int errCode, final String errMsg) {
                // Render failure goes to the listener with message and code, and is recorded as a
                // failed AdRenderEvent.
                Logger.debug(logTag, "requestInteractionExpressAd onAdRenderFailed code: " + errCode + ", error: " + errMsg);
                if (listener != null) {
                    MainThreadPoster.post(new MainThreadPoster.Task() {
                        @Override
                        public void run() {
                            listener.onRenderFail(callback, errMsg, errCode);
                            Logger.debug(logTag, "reaper_callback onRenderFail. uuid: " + adData.getUuid());
                        }
                    });
                } else {
                    Logger.debug(logTag, "listener is null, not reaper_callback " +
                            "onRenderFail. uuid: " + adData.getUuid());
                }
                AdRenderEvent ade = new AdRenderEvent(callback.getStartRenderTime(), adData);
                ade.markFailure(errMsg, String.valueOf(errCode));
                EventDispatcher.getInstance().dispatch(appContext, ade);
            }

        }

    }
}
