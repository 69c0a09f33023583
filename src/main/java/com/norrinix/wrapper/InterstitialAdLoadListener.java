/*
 * Handles the SDK's answer to one interstitial request in the same way as the full-screen loader.
 * Errors and empty lists go to the requester, and a timed-out request takes its expired path. Each
 * returned ad is priced, wrapped in an InteractionAdCallbackImpl and an
 * InterstitialAdInteractionListener, and added to the load callback. After the loop it either
 * reports a late result or marks success and calls onAdLoaded once.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadTask;
import com.norrinix.AdLoadHelper;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

public class InterstitialAdLoadListener implements KsLoadManager.InterstitialAdListener {
    final KSSDKWrapper.KsAdRequester adRequester;
    final Activity activity;
    final InteractionExpressAdListener listener;
    final AdLoadHelper.AdLoadCallback callback;

    public InterstitialAdLoadListener(
            KSSDKWrapper.KsAdRequester adRequester,
            Activity activity,
            InteractionExpressAdListener listener,
            AdLoadHelper.AdLoadCallback callback) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.d(KSSDKWrapper.getLogTag(), "requestInteractionExpressAd onError. code: " + code + ", msg: " + msg);
        // Set on every path, late answers included.
        adRequester.hasResponse = true;
        // A late error goes to handleExpiredFailure instead of the on-time failure callback.
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
            return;
        }
        adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                String.valueOf(code), msg);
    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
        Logger.d(KSSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad.");
        adRequester.hasResponse = true;
        // A null or empty list counts as a successful response with no ad.
        if (ads == null || ads.size() == 0) {
            adRequester.handleSuccessWithoutAd(activity);
            return;
        }
        // Read once, so all ads in this batch share a single timeout decision.
        final boolean timeout = adRequester.isTimedOut();
        if (timeout) {
            adRequester.handleExpiredSuccess();
        }

        for (KsInterstitialAd ad : ads) {
            AdInfo2 adInfo2 = adRequester.request.createAdInfo();
            new AdInfoBase().setParams(adInfo2.getParams());
            int ecpm = ad.getECPM();
            Logger.d(KSSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad. ECPM: " + ecpm);
            // Ads with an ECPM of 0 or below keep no price and get no late-loss report, but they
            // are still added.
            if (ecpm > 0) {
                adRequester.request.getBiddingInfo().updatePrice(ecpm);
                adInfo2.setEcpm(ecpm);
                if (timeout) {
                    // The ad arrived too late: report it as lost right away
                    Logger.d(KSSDKWrapper.getLogTag(),
                            "requestInteractionExpressAd onInterstitialAdLoad. sendLossNotification ECPM: " + ecpm);
                    AdExposureFailedReason failedReason = new AdExposureFailedReason();
                    failedReason.winEcpm = ecpm;
                    // For a late ad with ECPM 150, the SDK is told it lost with winEcpm 150, and
                    // an AdLoadTask carrying LOSS_LATE is dispatched for this record.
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

            // The callback, the listener and callback.addAdInfo all share adInfo2, which ties
            // later events to this ad's entry in the result.
            InteractionExpressAdCallBack icb = new InteractionAdCallbackImpl(this, ad, adInfo2);
            icb.registerAdInfo(adInfo2);
            ad.setAdInteractionListener(new InterstitialAdInteractionListener(this, adInfo2, icb));
            callback.addAdInfo(adInfo2);
        }

        // Late batches report through reportResult without setSucceed; on-time batches call
        // setSucceed(true) before handing getResult to onAdLoaded.
        if (timeout) {
            adRequester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            adRequester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    /**
     * The count is only logged.
     */
    @Override
    public void onRequestResult(int num) {
        Logger.d(KSSDKWrapper.getLogTag(), "requestInteractionExpressAd onRequestResult. num: " + num);
    }
}
