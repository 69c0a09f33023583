/*
 * Relays events from one interstitial ad. Clicks, showings and closes are posted to the main
 * thread as runnables for the app's listener when one is set. Clicks and showings are also
 * dispatched as events through the application context. Page dismissal, skips and video playback
 * events are only logged. Unlike the full-screen listener, showing is signalled by the SDK's own
 * onAdShow rather than by the start of playback.
 */
package com.norrinix.wrapper;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.kwad.sdk.api.KsInterstitialAd;

public class InterstitialAdInteractionListener implements KsInterstitialAd.AdInteractionListener {
    /**
     * Gives access to the app listener and, through adRequester, to the context used for dispatch.
     */
    final InterstitialAdLoadListener loadListener;

    public InterstitialAdInteractionListener(
            InterstitialAdLoadListener loadListener,
            AdInfo2 adInfo,
            InteractionExpressAdCallBack callback) {
        this.loadListener = loadListener;
        this.adInfo = adInfo;
        this.callback = callback;
    }

    /**
     * The ad's record for logs and events, and the callback object that InterstitialAdLoadListener
     * created for this ad.
     */
    final AdInfo2 adInfo;
    final InteractionExpressAdCallBack callback;

    @Override
    public void onAdClicked() {
        if (adInfo == null) {
            return;
        }
        Logger.d(KSSDKWrapper.getLogTag(), "onAdClicked Title: " + adInfo.getTitle());
        // The runnable needs the listener; the click event below is dispatched whether or not one
        // is set.
        if (loadListener.listener != null) {
            MainThreadPoster.post(new InteractionClickRunnable(this));
        } else {
            Logger.d(KSSDKWrapper.getLogTag(),
                    "listener is null, not reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
        }
        AdClickEvent ev = new AdClickEvent();
        ev.adInfo = adInfo;
        ev.type = 1;
        EventDispatcher.getInstance().dispatch(loadListener.adRequester.wrapper.appContext, ev);
    }

    @Override
    public void onAdClosed() {
        Logger.d(KSSDKWrapper.getLogTag(), "onAdClosed Title: " + adInfo.getTitle());
        if (adInfo == null) {
            return;
        }
        // Closing produces only the app callback, not a dispatched event.
        if (loadListener.listener != null) {
            MainThreadPoster.post(new InteractionCloseRunnable(this));
        } else {
            Logger.d(KSSDKWrapper.getLogTag(),
                    "listener is null, not reaper_callback onAdClosed. uuid: " + adInfo.getUuid());
        }
    }

    @Override
    public void onAdShow() {
        if (adInfo == null) {
            return;
        }
        Logger.d(KSSDKWrapper.getLogTag(), "onAdShow Title: " + adInfo.getTitle());
        // The same split as for clicks: the callback is posted only when there is a listener, and
        // the AdShowEvent is sent regardless.
        if (loadListener.listener != null) {
            MainThreadPoster.post(new InteractionShowRunnable(this));
        } else {
            Logger.d(KSSDKWrapper.getLogTag(),
                    "listener is null, not reaper_callback onAdShow. uuid: " + adInfo.getUuid());
        }
        AdShowEvent ev = new AdShowEvent();
        ev.adInfo = adInfo;
        ev.type = 1;
        ev.prepare();
        EventDispatcher.getInstance().dispatch(loadListener.adRequester.wrapper.appContext, ev);
    }

    /**
     * Dismissal is only logged here; closing reaches the app through onAdClosed.
     */
    @Override
    public void onPageDismiss() {
        Logger.d(KSSDKWrapper.getLogTag(), "onPageDismiss Title: " + adInfo.getTitle());
    }

    @Override
    public void onSkippedAd() {
        Logger.d(KSSDKWrapper.getLogTag(), "onSkippedAd Title: " + adInfo.getTitle());
    }

    @Override
    public void onVideoPlayEnd() {
        Logger.d(KSSDKWrapper.getLogTag(), "onVideoPlayEnd Title: " + adInfo.getTitle());
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        Logger.d(KSSDKWrapper.getLogTag(), "onVideoPlayError Title: "
                + adInfo.getTitle() + ", code: " + code + ", extra: " + extra);
    }

    @Override
    public void onVideoPlayStart() {
        Logger.d(KSSDKWrapper.getLogTag(), "onVideoPlayStart Title: " + adInfo.getTitle());
    }
}
