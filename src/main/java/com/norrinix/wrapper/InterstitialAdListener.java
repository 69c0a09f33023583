/*
 * Receives the SDK's interstitial callbacks for one request and turns them into client callbacks,
 * analytics events and load results. onADLoaded records the eCPM and builds the
 * InteractionAdCallBack the client uses later. It reports the load either directly or, once the
 * requester has timed out, through the late-result path; onAdFailed and onNoAd follow the same
 * on-time/late split. Exposure, click and close post small tasks so the client listener is called
 * on the main thread. The flags and counter here are shared with InteractionAdCallBack's readiness
 * poll.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadTask;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;

public class InterstitialAdListener implements ExpressInterstitialListener {
    final AdInfo2 adInfo;
    final InteractionExpressAdListener adListener;
    final BaiduSDKWrapper.BaiduAdRequester requester;
    private final Activity activity;
    final ExpressInterstitialAd expressAd;
    /**
     * Read by the readiness poll as an alternative to expressAd.isReady(); it is set true at
     * construction and again on video download success.
     */
    public boolean ready;
    final AdLoadHelper.AdLoadCallback loadCallback;
    /**
     * Once onVideoDownloadFailed sets this, checkAdCached schedules no further checks.
     */
    boolean videoDownloadFailed;
    final int maxCheckTimes;
    /**
     * Counts the readiness checks scheduled by InteractionAdCallBack, capped at maxCheckTimes.
     */
    public int checkTimes;
    /**
     * Null until onADLoaded runs; until then the posted show, click and close tasks would hand the
     * client null.
     */
    InteractionExpressAdCallBack interactionCallBack;

    public InterstitialAdListener(final BaiduSDKWrapper.BaiduAdRequester requester, final ExpressInterstitialAd ad,
                                  final AdInfo2 adInfo, final InteractionExpressAdListener listener,
                                  final AdLoadHelper.AdLoadCallback loadCallback, final Activity activity) {
        this.requester = requester;
        this.expressAd = ad;
        this.adInfo = adInfo;
        this.adListener = listener;
        this.loadCallback = loadCallback;
        this.activity = activity;
        videoDownloadFailed = false;
        ready = true;
        checkTimes = 0;
        maxCheckTimes = 30;
    }

    /*接口定义：插屏广告展示*/
    public void onADExposed() {
        // The show task is posted only when a client listener exists, but the AdShowEvent is
        // dispatched either way.
        if (adInfo != null) {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "onADExposed Title: " + adInfo.getTitle());

            if (adListener != null) {
                MainThreadPoster.post(new AdShowTask(this));
            } else {
                Logger.debug(BaiduSDKWrapper.getLogTag(),
                        "listener is null, not reaper_callback onAdShow. uuid: " + adInfo.getUuid());
            }
            AdShowEvent event = new AdShowEvent();
            event.adInfo = adInfo;
            event.type = 1;
            event.prepare();

            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, event);
        }
    }

    public void onADExposureFailed() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onADExposureFailed Title: " + adInfo.getTitle());

    }

    public void onADLoaded() {
        String ecpmLevel = expressAd.getECPMLevel();
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad. ECPMLevel: " + ecpmLevel);
        // ECPMLevel is parsed as an integer price; for example "350" sets both the bidding price
        // and the ad's eCPM to 350.
        if (!TextUtils.isEmpty(ecpmLevel)) {
            int price = Integer.valueOf(ecpmLevel);
            requester.request.getBiddingInfo().updatePrice(price);
            adInfo.setEcpm(price);
        }
        // Marks the requester as answered before the timeout check picks which path reports the
        // result.
        requester.hasResponse = true;
        boolean isTimedOut = requester.isTimedOut();
        if (isTimedOut) {
            requester.handleExpiredSuccess();
            // A late bid with a positive eCPM is reported to the SDK as lost for lateness, and an
            // AdLoadTask event records the same reason.
            if (requester.request.getBiddingInfo().isBidding() && adInfo.getEcpm() > 0) {
                Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad. biddingFail ECPMLevel: " + ecpmLevel);
                expressAd.biddingFail(String.valueOf(AdInfoReporter.getLossReason(
                        requester.wrapper.getSdkName(), AdInfoReporter.LOSS_LATE)));
                EventDispatcher.getInstance().dispatch(requester.wrapper.appContext,
                        new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
            }
        }
        // The callback is created and registered even for late loads, so the ad info still reaches
        // loadCallback for the requester's report.
        interactionCallBack = new InteractionAdCallBack(this);
        interactionCallBack.registerAdInfo(adInfo);
        loadCallback.addAdInfo(adInfo);
        // Late loads go through reportResult; on-time loads mark success and pass the result
        // straight to the requester's listener.
        if (isTimedOut) {
            requester.reportResult(loadCallback);
        } else {
            loadCallback.setSucceed(true);
            requester.listener.onAdLoaded(activity, loadCallback.getResult());
        }
    }

    public void onAdCacheFailed() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onAdCacheFailed Title: " + adInfo.getTitle());

    }

    public void onAdCacheSuccess() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onAdCacheSuccess Title: " + adInfo.getTitle());

    }

    public void onAdClick() {
        // Same flow as onADExposed, except the AdClickEvent is dispatched without a prepare()
        // call.
        if (adInfo != null) {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "onAdClicked Title: " + adInfo.getTitle());
            if (adListener != null) {
                MainThreadPoster.post(new AdClickedTask(this));
            } else {
                Logger.debug(BaiduSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
            }
            AdClickEvent event = new AdClickEvent();
            event.adInfo = adInfo;
            event.type = 1;

            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, event);
        }
    }

    public void onAdClose() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onAdClose Title: " + adInfo.getTitle());
        // Close only posts the client callback; no analytics event is dispatched.
        if (adInfo != null) {
            if (adListener != null) {
                MainThreadPoster.post(new AdClosedTask(this));
            } else {
                Logger.debug(BaiduSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClosed. uuid: " + adInfo.getUuid());
            }
        }
    }

    public void onAdFailed(int code, String message) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd onAdFailed. code: " + code + ", msg: " + message);
        requester.hasResponse = true;
        // Late failures go to handleExpiredFailure. On-time ones report AD_LOAD_FAILED_ON_TIME
        // with the SDK code as a string, and onNoAd below does the same.
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
        } else {
            requester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(code), message);
        }
    }

    public void onLpClosed() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onLpClosed Title: " + adInfo.getTitle());

    }

    public void onNoAd(int code, String errorMessage) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd onNoAd. code: " + code + ", msg: " + errorMessage);

        requester.hasResponse = true;
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
        } else {
            requester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(code), errorMessage);
        }
    }

    public void onVideoDownloadFailed() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onVideoDownloadFailed Title: " + adInfo.getTitle());
        // The readiness poll stops at its next check; nothing in this class clears the flag again.
        videoDownloadFailed = true;
    }

    public void onVideoDownloadSuccess() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onVideoDownloadSuccess Title: " + adInfo.getTitle());
        // Lets the readiness poll succeed even while expressAd.isReady() still reports false.
        ready = true;
    }
}
