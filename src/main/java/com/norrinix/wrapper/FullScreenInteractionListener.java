/*
 * Receives playback and click events from one full-screen video ad and relays them. Clicks, page
 * dismissal and playback start are posted as tasks to the main thread for the app's listener.
 * Clicks and showings are also dispatched as events through the application context. The remaining
 * callbacks only log. Each task reads loadListener, adInfo and callback back from this object.
 */
package com.norrinix.wrapper;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.kwad.sdk.api.KsFullScreenVideoAd;

public class FullScreenInteractionListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Gives access to the app listener and to the application context used for event dispatch.
     */
    final FullScreenVideoAdLoadListener loadListener;

    public FullScreenInteractionListener(
            FullScreenVideoAdLoadListener loadListener,
            AdInfo2 adInfo,
            InteractionExpressAdCallBack callback) {
        this.loadListener = loadListener;
        this.adInfo = adInfo;
        this.callback = callback;
    }

    /**
     * adInfo identifies the ad in logs and events; callback is the handle given back to the app
     * listener.
     */
    final AdInfo2 adInfo;
    final InteractionExpressAdCallBack callback;

    @Override
    public void onAdClicked() {
        if (adInfo == null) {
            return;
        }
        Logger.d(KSSDKWrapper.getLogTag(), "onAdClicked Title: " + adInfo.getTitle());
        // The app callback needs a listener to be set, but the click event below is dispatched
        // either way.
        if (loadListener.listener != null) {
            MainThreadPoster.post(new FullScreenClickTask(this));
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
    public void onPageDismiss() {
        Logger.d(KSSDKWrapper.getLogTag(), "onPageDismiss Title: " + adInfo.getTitle());
        if (adInfo == null) {
            return;
        }
        // Only the close callback is sent here; no event is dispatched for dismissal.
        if (loadListener.listener != null) {
            MainThreadPoster.post(new FullScreenCloseTask(this));
        } else {
            Logger.d(KSSDKWrapper.getLogTag(),
                    "listener is null, not reaper_callback onAdClosed. uuid: " + adInfo.getUuid());
        }
    }

    /**
     * Skips, play end and play errors are only logged; none of them reaches the app listener or
     * the event dispatcher.
     */
    @Override
    public void onSkippedVideo() {
        Logger.d(KSSDKWrapper.getLogTag(), "onSkippedVideo Title: " + adInfo.getTitle());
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
        if (adInfo == null) {
            return;
        }
        // The start of playback counts as the ad being shown
        Logger.d(KSSDKWrapper.getLogTag(), "onAdShow Title: " + adInfo.getTitle());
        // As with clicks, the show callback needs a listener, while the AdShowEvent below is sent
        // regardless.
        if (loadListener.listener != null) {
            MainThreadPoster.post(new FullScreenShowTask(this));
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
}
