/*
 * Handles the SDK's answer to one full-screen video request. Errors and empty results go to the
 * requester, with a separate path once the request has timed out. A non-empty result wraps each ad
 * in a FullScreenExpressAdCallBack and a FullScreenInteractionListener, records its price and adds
 * it to the load callback. A single success report or late report then follows. This class also
 * owns the delayed readiness check that FullScreenCacheCheckTask repeats until the ad is enabled.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadTask;
import com.norrinix.AdLoadHelper;
import com.norrinix.AsyncHandler;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

public class FullScreenVideoAdLoadListener implements KsLoadManager.FullScreenVideoAdListener {
    final KSSDKWrapper.KsAdRequester adRequester;
    final Activity activity;
    final InteractionExpressAdListener listener;
    final AdLoadHelper.AdLoadCallback callback;

    public FullScreenVideoAdLoadListener(
            KSSDKWrapper.KsAdRequester adRequester,
            Activity activity,
            InteractionExpressAdListener listener,
            AdLoadHelper.AdLoadCallback callback) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Static entry point that lets FullScreenCacheCheckTask and FullScreenExpressAdCallBack start
     * the private delayed check on a given instance.
     */
    public static void checkAdCachedFor(
            FullScreenVideoAdLoadListener instance,
            KsFullScreenVideoAd ad,
            AdInfo2 adInfo,
            InteractionExpressAdCallBack adCallBack) {
        instance.checkAdCached(ad, adInfo, adCallBack);
    }

    @Override
    public void onError(int code, String msg) {
        Logger.d(KSSDKWrapper.getLogTag(), "requestFullScreenVideo onError. code: " + code + ", msg: " + msg);
        // hasResponse is set on every path, late answers included.
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
            return;
        }
        // The SDK's integer code is passed as a string together with its message.
        adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                String.valueOf(code), msg);
    }

    /**
     * Only logs; the ads are processed in onFullScreenVideoResult.
     */
    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
        Logger.d(KSSDKWrapper.getLogTag(), "requestFullScreenVideo onFullScreenVideoAdLoad.");
    }

    @Override
    public void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads) {
        Logger.d(KSSDKWrapper.getLogTag(), "requestFullScreenVideo onFullScreenVideoResult.");
        adRequester.hasResponse = true;
        if (ads == null || ads.size() == 0) {
            adRequester.handleSuccessWithoutAd(activity);
            return;
        }
        // The timeout is read once, so every ad in the batch takes the same path even if time runs
        // out during the loop.
        final boolean timeout = adRequester.isTimedOut();
        if (timeout) {
            adRequester.handleExpiredSuccess();
        }

        for (KsFullScreenVideoAd ad : ads) {
            AdInfo2 adInfo2 = adRequester.request.createAdInfo();
            new AdInfoBase().setParams(adInfo2.getParams());
            int ecpm = ad.getECPM();
            Logger.d(KSSDKWrapper.getLogTag(), "requestFullScreenVideo onFullScreenVideoResult. ECPM: " + ecpm);
            // A zero or negative ECPM skips price tracking and the late-loss report, but the ad is
            // still wrapped and added below.
            if (ecpm > 0) {
                adRequester.request.getBiddingInfo().updatePrice(ecpm);
                adInfo2.setEcpm(ecpm);
                if (timeout) {
                    // The ad arrived too late: report it as lost right away
                    Logger.d(KSSDKWrapper.getLogTag(),
                            "requestFullScreenVideo onFullScreenVideoResult. sendLossNotification ECPM: " + ecpm);
                    AdExposureFailedReason failedReason = new AdExposureFailedReason();
                    failedReason.winEcpm = ecpm;
                    // The ad's own ECPM is sent as the winning price.
                    ad.reportAdExposureFailed(
                            AdInfoReporter.getLossReason(
                                    adRequester.wrapper.getSdkName(),
                                    AdInfoReporter.LOSS_LATE
                            ),
                            failedReason
                    );
                    EventDispatcher.getInstance().dispatch(
                            adRequester.wrapper.appContext,
                            new AdLoadTask(adInfo2, AdInfoReporter.LOSS_LATE)
                    );
                }
            }

            // Each ad gets its own callback and interaction listener, both sharing adInfo2, so
            // later events and show calls are tied to that ad's record.
            InteractionExpressAdCallBack icb = new FullScreenExpressAdCallBack(this, ad, adInfo2);
            icb.registerAdInfo(adInfo2);
            ad.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this, adInfo2, icb));
            callback.addAdInfo(adInfo2);
        }

        // For example, two ads with ECPM 120 and 0 that arrive in time add two entries and trigger
        // a single onAdLoaded. If they arrive late, the 120 ad is reported lost and reportResult
        // is called instead.
        if (timeout) {
            adRequester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            adRequester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    // Checks again after a short delay whether the video is ready to be shown
    private void checkAdCached(KsFullScreenVideoAd ad, AdInfo2 adInfo, InteractionExpressAdCallBack adCallBack) {
        Logger.d(KSSDKWrapper.getLogTag(), "checkAdCached. uuid: " + adInfo.getUuid());
        // Each check reschedules itself through FullScreenCacheCheckTask while isAdEnable stays
        // false, with a delay of 500 before each attempt.
        AsyncHandler.postDelayed(new FullScreenCacheCheckTask(this, ad, adCallBack, adInfo), 500L);
    }
}
