/*
 * Receives the Baidu reward-video SDK's events for one load request and routes them two ways. Load
 * success and failure feed the requester's shared flow: the price comes from the ECPM level,
 * timeouts are handled, and results go either directly to the requester's listener or through
 * reportResult after a timeout. Play events such as show, click, close, reward and completion are
 * posted to the main thread as small tasks for the app's RewardedVideoAdListener, while show and
 * click also dispatch tracking events. onAdLoaded creates the BaiduRewardVideoCallBack, which
 * onVideoDownloadSuccess needs before it can mark the video cached.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadTask;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;

public class BaiduRewardVideoListener implements RewardVideoAd.RewardVideoAdListener {

    /**
     * Null until onAdLoaded runs, so a cache-complete signal that arrives earlier is dropped.
     */
    public SimpleRewardVideoCallBack callBack;
    public final BaiduSDKWrapper.BaiduAdRequester requester;
    /**
     * The app's listener; when it is null, each play event is only logged.
     */
    public final RewardedVideoAdListener adListener;
    public final AdInfo2 adInfo;
    public final AdLoadHelper.AdLoadCallback callback;
    public final Activity activity;

    public BaiduRewardVideoListener(BaiduSDKWrapper.BaiduAdRequester requester, RewardedVideoAdListener listener,
             AdInfo2 adInfo, AdLoadHelper.AdLoadCallback callback, Activity activity) {
        this.requester = requester;
        this.adListener = listener;
        this.adInfo = adInfo;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onAdClick() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onAdClick");
        if (adListener != null) {
            MainThreadPoster.post(new AdVideoBarClickTask(this));
        } else {
            Logger.debug(BaiduSDKWrapper.getLogTag(),
                    "listener is null, not reaper_callback onAdVideoBarClick. uuid: "
                            + adInfo.getUuid());
        }
        // The click event is dispatched even when no app listener is set.
        AdClickEvent clickEvent = new AdClickEvent();
        clickEvent.adInfo = adInfo;
        clickEvent.type = 1;
        EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, clickEvent);
    }

    @Override
    public void onAdClose(float playScale) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onAdClose : " + playScale);
        if (adListener != null) {
            MainThreadPoster.post(new AdCloseTask(this));
        } else {
            Logger.debug(BaiduSDKWrapper.getLogTag(),
                    "listener is null, not reaper_callback onAdClose. uuid: "
                            + adInfo.getUuid());
        }
    }

    @Override
    public void onAdFailed(String msg) {
        Logger.error(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onError, code : "
                + " ,message : " + msg);

        // Same failure path as the feed listener: record the response, then either settle a late
        // failure or report it with -1 as the error code and the SDK message.
        requester.hasResponse = true;
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
        } else {
            requester.onAdLoadFailedCallback(activity, -1, msg);
        }
    }



    @Override
    public void onAdLoaded() {
        // The price is read before the timeout check, so a late ad still gets its ecpm; an empty
        // level leaves the price and ecpm unchanged.
        String ecpmLevel = requester.rewardVideoAd.getECPMLevel();
        Logger.debug(BaiduSDKWrapper.getLogTag(),"requestRewardVideoAd onAdLoaded ECPMLevel: " + ecpmLevel);
        if (!TextUtils.isEmpty(ecpmLevel)) {
            Integer ecpm = Integer.valueOf(ecpmLevel);
            requester.request.getBiddingInfo().updatePrice(ecpm);
            adInfo.setEcpm(ecpm);
        }

        requester.hasResponse = true;
        boolean timedOut = requester.isTimedOut();
        if (timedOut) {
            requester.handleExpiredSuccess();
            // A late ad is reported to the SDK as a late loss only in bidding mode; unlike the
            // feed listener, this does not depend on a non-empty ECPM level.
            if (requester.request.getBiddingInfo().isBidding()) {
                Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onAdLoaded" +
                        " biddingFail ECPMLevel: " + ecpmLevel);
                requester.rewardVideoAd.biddingFail(String.valueOf(AdInfoReporter.getLossReason(
                        requester.wrapper.getSdkName(), AdInfoReporter.LOSS_LATE)));
                EventDispatcher.getInstance().dispatch(requester.wrapper.appContext,
                        new AdLoadTask(this.adInfo,
                                AdInfoReporter.LOSS_LATE));
            }
        }
        // The callback is created and the ad collected on both the timed-out and the on-time path.
        callBack = new BaiduRewardVideoCallBack(this);
        callBack.registerAdInfo(adInfo);
        callback.addAdInfo(adInfo);

        // Timed-out results go through reportResult; on-time results mark success and go straight
        // to the requester's listener.
        if (timedOut) {
            requester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    @Override
    public void onAdShow() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onAdShow");
        if (adListener != null) {
            MainThreadPoster.post(new BaiduRewardShowTask(this));
        } else {
            Logger.debug(BaiduSDKWrapper.getLogTag(),
                    "listener is null, not reaper_callback onAdShow. uuid: "
                            + adInfo.getUuid());
        }
        // The show event is dispatched whether or not an app listener exists, and prepare() runs
        // before dispatch.
        AdShowEvent event = new AdShowEvent();
        event.adInfo = adInfo;
        event.type = 1;
        event.prepare();
        EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, event);
    }

    @Override
    public void onAdSkip(float playScale) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onAdSkip " + playScale);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onRewardVerify. rewardVerify: "
                + rewardVerify);
        if (adListener != null) {
            // The SDK's verification flag is forwarded; the reward amount and name are sent as 0
            // and an empty string.
            MainThreadPoster.post(new RewardVerifyTask(this, rewardVerify));
        } else {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "listener is null, not reaper_callback playCompletion. uuid: "
                    + adInfo.getUuid());
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onVideoDownloadFailed");
    }

    @Override
    public void onVideoDownloadSuccess() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd onVideoDownloadSuccess");
        if (adListener != null) {
            // The video is marked cached only once onAdLoaded has created callBack.
            if (callBack != null) {
                callBack.setRewardVideoCached(adListener);
            }
        } else {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "listener is null, not reaper_callback onRewardVideoCached.");
        }
    }

    @Override
    public void playCompletion() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd playCompletion");
        if (adListener != null) {
            MainThreadPoster.post(new VideoCompleteTask(this));
        } else {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "listener is null, not reaper_callback playCompletion. uuid: "
                    + adInfo.getUuid());
        }
    }
    
}
