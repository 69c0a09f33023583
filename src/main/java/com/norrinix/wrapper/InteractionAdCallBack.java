/*
 * Wraps a loaded interstitial for the client: it reports render success, shows the ad, answers
 * validity checks and forwards bidding results to the SDK. All its state lives in the shared
 * InterstitialAdListener, including the ready flag, the download-failure flag and the check
 * counter. When renderView finds the ad not ready, checkAdCached schedules an AdReadyCheckTask 500
 * ms later. That task loops back through retryCheckAdCached until the ad is ready, a video
 * download fails or maxCheckTimes checks have been scheduled.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AsyncHandler;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class InteractionAdCallBack extends InteractionExpressAdCallBack {
    final InterstitialAdListener listener;

    public InteractionAdCallBack(final InterstitialAdListener outer) {
        this.listener = outer;
    }

    /**
     * Static entry point that lets AdReadyCheckTask reach the private checkAdCached; each call
     * counts one more attempt against the shared limit.
     */
    public static void retryCheckAdCached(final InteractionAdCallBack owner,
            final ExpressInterstitialAd expressAd,
            final AdInfo2 adInfo,
            final InteractionExpressAdCallBack callback) {
        owner.checkAdCached(expressAd, adInfo, callback);
    }

    @Override
    public void renderView() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad#renderView");
        // Without a client listener nothing could receive onRenderSuccess, so neither the callback
        // nor a readiness check is scheduled.
        if (listener.adListener != null) {
            if (listener.expressAd.isReady() || listener.ready) {
                MainThreadPoster.post(new RenderSuccessCallTask(this, this));
                return;
            }
            checkAdCached(listener.expressAd, listener.adInfo, this);
        }
    }

    private void checkAdCached(final ExpressInterstitialAd expressAd,
            final AdInfo2 adInfo,
            final InteractionExpressAdCallBack callback) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "checkAdCached. uuid: " + adInfo.getUuid());
        if (listener.videoDownloadFailed) {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "checkAdCached.isDownloadFail is true uuid: " + adInfo.getUuid());
            return;
        }
        // With maxCheckTimes at 30 and a 500 ms delay, polling gives up after roughly 15 seconds
        // and sends no callback.
        if (listener.checkTimes >= listener.maxCheckTimes) {
            Logger.debug(BaiduSDKWrapper.getLogTag(),
                    "checkAdCached.checkTimes has reached " + listener.maxCheckTimes + ", uuid:" + adInfo.getUuid());
            return;
        }

        // The counter goes up before posting, so it counts scheduled checks rather than finished
        // ones.
        listener.checkTimes++;
        AsyncHandler.postDelayed(new AdReadyCheckTask(this, expressAd, callback, adInfo), 500L);
    }

    @Override
    public void releaseAd() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad#releaseAd");
    }

    @Override
    public boolean isAdValidity() {
        // Only the SDK's own ready state counts here; the shared ready flag is not consulted.
        return listener.expressAd.isReady();
    }

    @Override
    public boolean showInteractionAd(final Activity activity) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad#showInteractionAd");

        // Once the inherited isDestroyed reports true, no show event is dispatched, the SDK is not
        // asked to show and false is returned.
        if (isDestroyed()) {
            Logger.debug(BaiduSDKWrapper.getLogTag(),
                    "requestInteractionExpressAd onInterstitialAdLoad#showInteractionAd isDestroyed ignore");
            return false;
        }

        // The show event is dispatched before the SDK is asked to display the ad.
        EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext, new RewardShowEvent(listener.adInfo));
        listener.expressAd.show(activity);
        return true;
    }

    @Override
    public void sendWinNotification(int ecpm, int highestLossPrice) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd#sendWinNotification price: " + ecpm
                + ", secondPrice: " + highestLossPrice);

        // A second price of zero or below is sent as an empty string instead of a number; for
        // example 0 gives "" and 250 gives "250".
        String secondCpm = "";
        if (highestLossPrice > 0) {
            secondCpm = String.valueOf(highestLossPrice);
        }

        listener.expressAd.biddingSuccess(secondCpm);
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String winInfo) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestInteractionExpressAd#sendLossNotification price: " + winPrice
                + ", reason: " + lossReason + ", adnId: " + winInfo);

        // The caller's loss reason is mapped through AdInfoReporter using this SDK's name, then
        // sent as a string.
        listener.expressAd.biddingFail(
                String.valueOf(AdInfoReporter.getLossReason(listener.requester.wrapper.getSdkName(), lossReason)));
    }
}
