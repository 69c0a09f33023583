/*
 * Adapts a Baidu FullScreenVideoAd, held by a FullScreenVideoListener, to
 * InteractionExpressAdCallBack. Bidding outcomes are passed to the ad, and showing dispatches a
 * RewardShowEvent before the ad is shown. renderView either posts RenderSuccessTask to the main
 * thread or starts a polling loop. The loop keeps its state on the listener: checkAdCached counts
 * a check and schedules an AdCacheCheckTask 500 ms later. That task calls checkAdCached again
 * until the ad is ready, downloadSucceeded is set, downloadFailed is set, or 30 checks are spent.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AsyncHandler;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class BaiduInteractionAdCallback extends InteractionExpressAdCallBack {
    public final BaiduSDKWrapper.BaiduAdRequester.FullScreenVideoListener listener;

    public BaiduInteractionAdCallback(BaiduSDKWrapper.BaiduAdRequester.FullScreenVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isAdValidity() {
        return listener.fullScreenVideoAd.isReady();
    }

    @Override
    public void sendLossNotification(int winBiddingPrice, int lossReason, String s) {
        Logger.info(BaiduSDKWrapper.getLogTag(), "requestFullScreenVideoAd#sendLossNotification price: " + winBiddingPrice + ", reason: " + lossReason + ", adnId: " + s);
        // The raw loss reason is mapped through AdInfoReporter for this SDK's name, then sent to
        // Baidu as a string.
        listener.fullScreenVideoAd.biddingFail(
                String.valueOf(AdInfoReporter.getLossReason(listener.getRequester().wrapper.getSdkName(), lossReason)));
    }

    @Override
    public void sendWinNotification(int winBiddingPrice, int secondPrice) {
        Logger.info(BaiduSDKWrapper.getLogTag(), "requestFullScreenVideoAd#sendWinNotification price: " + winBiddingPrice + ", secondPrice: " + secondPrice);
        // A second price of zero or less is sent as an empty string, so 0 gives "" and 120 gives
        // "120".
        final String ecpm = secondPrice > 0 ? String.valueOf(secondPrice) : "";
        listener.fullScreenVideoAd.biddingSuccess(ecpm);
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        Logger.info(BaiduSDKWrapper.getLogTag(), "requestFullScreenVideoAd onInterstitialAdLoad#showInteractionAd");

        // Once destroyed, it returns false without dispatching the event or showing the ad.
        if (isDestroyed()) {
            Logger.info(BaiduSDKWrapper.getLogTag(), "requestFullScreenVideoAd onInterstitialAdLoad#showInteractionAd isDestroyed ignore");
            return false;
        }

        EventDispatcher.getInstance().dispatch(listener.getRequester().wrapper.appContext, new RewardShowEvent(
                listener.adInfo));

        listener.fullScreenVideoAd.show(activity);
        return true;
    }

    @Override
    public void renderView() {
        Logger.info(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad#renderView");
        // With no downstream listener there is nobody to tell about a render result, so neither
        // the polling loop nor a task starts.
        if (listener.listener == null) {
            return;
        }

        if (!listener.fullScreenVideoAd.isReady() && !listener.downloadSucceeded) {
            checkAdCached(listener.fullScreenVideoAd,
                    listener.adInfo, this);
            return;
        }

        MainThreadPoster.post(new RenderSuccessTask(this,this));
    }

    @Override
    public void releaseAd() {
        Logger.info(BaiduSDKWrapper.getLogTag(), "requestFullScreenVideoAd onInterstitialAdLoad#releaseAd");
    }

    void checkAdCached(FullScreenVideoAd ad, AdInfo2 adInfo, InteractionExpressAdCallBack back) {
        Logger.info(BaiduSDKWrapper.getLogTag(), "checkAdCached. uuid: " + adInfo.getUuid());
        // A failed download ends polling at once and posts no render result.
        if (listener.downloadFailed) {
            Logger.info(BaiduSDKWrapper.getLogTag(), "checkAdCached.isDownloadFail is true uuid: " + adInfo.getUuid());
            return;
        }

        //检查次数达到30次则停止检查
        final int maxCheckTimes = 30;
        // checkTimes lives on the listener, so the cap counts every check for that ad; starting
        // from zero, 30 checks of 500 ms each is about 15 s of polling.
        if (listener.checkTimes >= maxCheckTimes) {
            Logger.info(BaiduSDKWrapper.getLogTag(), "checkAdCached.checkTimes has reached " + maxCheckTimes + ", uuid:" + adInfo.getUuid());
            return;
        }

        // The count goes up before the task is scheduled, so the cap also bounds checks that are
        // still pending.
        listener.checkTimes++;

        AsyncHandler.postDelayed(new AdCacheCheckTask(this, ad, back, adInfo), 500L);
    }
}
