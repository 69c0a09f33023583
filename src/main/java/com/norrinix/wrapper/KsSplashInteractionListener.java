/*
 * Receives the SDK's splash interaction callbacks and turns them into app callbacks and tracking
 * events. Each app callback is posted to the main thread as its own task, and only when the load
 * listener's app listener is non-null. The click and show tracking events are dispatched whether
 * or not that listener is set. A show error ends the load request through the requester, on the
 * late path or the on-time failure path.
 */
package com.norrinix.wrapper;

import com.norrinix.AdClickEvent;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.kwad.sdk.api.KsSplashScreenAd;

public class KsSplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    public final KsSplashAdCallback adCallback;

    public KsSplashInteractionListener(KsSplashAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onAdClicked() {
        Logger.debug(KSSDKWrapper.getLogTag(), "onAdClicked");
        if (adCallback.loadListener.listener != null) {
            // The click event below is dispatched even when no app listener is set.
            MainThreadPoster.post(new KsSplashClickRunnable(this));
        }
        // 埋点和notify上报
        AdClickEvent event = new AdClickEvent();
        event.adInfo = adCallback.adInfo;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(adCallback.loadListener.requester.wrapper.appContext, event);
    }

    @Override
    public void onAdShowEnd() {
        Logger.debug(KSSDKWrapper.getLogTag(), "onAdShowEnd");
        if (adCallback.loadListener.listener != null) {
            // The SDK's show end maps to the app's dismiss callback.
            MainThreadPoster.post(new SplashDismissRunnable(this));
        }
    }

    @Override
    public void onAdShowError(int code, String extra) {
        Logger.debug(KSSDKWrapper.getLogTag(), extra);
        // The request is marked answered before choosing a path. After a timeout the expired
        // handler takes over instead of the on-time failure callback.
        adCallback.loadListener.requester.hasResponse = true;
        if (adCallback.loadListener.requester.isTimedOut()) {
            adCallback.loadListener.requester.handleExpiredFailure();
        } else {
            // The SDK error code is passed as a string, with the extra text as the message.
            adCallback.loadListener.requester.onAdRequestFailedCallback(
                    adCallback.loadListener.activity, "AD_LOAD_FAILED_ON_TIME",
                    String.valueOf(code), extra);
        }
    }

    @Override
    public void onAdShowStart() {
        Logger.debug(KSSDKWrapper.getLogTag(), "onAdShowStart");
        if (adCallback.loadListener.listener != null) {
            // Show start also dispatches a tracking event after posting, while show end does not.
            MainThreadPoster.post(new KsSplashShowRunnable(this));
        }
        // 埋点和notify上报
        AdShowEvent adShowEvent = new AdShowEvent();
        adShowEvent.adInfo = adCallback.adInfo;
        adShowEvent.type = 1;
        adShowEvent.prepare();
        EventDispatcher.getInstance().dispatch(adCallback.loadListener.requester.wrapper.appContext, adShowEvent);
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        // The three download-tips dialog callbacks only log.
        Logger.debug(KSSDKWrapper.getLogTag(), "onDownloadTipsDialogCancel");
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        Logger.debug(KSSDKWrapper.getLogTag(), "onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogShow() {
        Logger.debug(KSSDKWrapper.getLogTag(), "onDownloadTipsDialogShow");
    }

    @Override
    public void onSkippedAd() {
        Logger.debug(KSSDKWrapper.getLogTag(), "onAdSkip");
        if (adCallback.loadListener.listener != null) {
            // An SDK skip reaches the app as onJumpClicked.
            MainThreadPoster.post(new SplashJumpRunnable(this));
        }
    }
}
