/*
 * Receives interaction events for one loaded draw ad. Clicks and shows each produce two outputs: a
 * task posted through MainThreadPoster that reaches the app's draw ad listener, and an event
 * carrying the ad's AdInfo2 dispatched through EventDispatcher with the requester's application
 * context. DrawAdLoadListener creates one instance per ad, giving it the load listener, that ad's
 * callback and its AdInfo2. The video playback callbacks only log.
 */
package com.norrinix.wrapper;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.AdShowEvent;
import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;
import com.kwad.sdk.api.KsDrawAd;

/**
 * The ad interaction listener wrapper.
 */
public class DrawAdInteractionListener implements KsDrawAd.AdInteractionListener {
    /**
     * The callback that the posted click and show tasks hand to the app listener, so the app can
     * tell which ad the event belongs to.
     */
    public final DrawFeedExpressAdCallBack callBack;
    public final AdInfo2 adInfo;
    public final DrawAdLoadListener loadListener;

    public DrawAdInteractionListener(DrawAdLoadListener loadListener,
            DrawFeedExpressAdCallBack callBack, AdInfo2 adInfo) {
        this.loadListener = loadListener;
        this.callBack = callBack;
        this.adInfo = adInfo;
    }

    /**
     * 广告点击.
     */
    @Override
    public void onAdClicked() {
        Logger.debug(KSSDKWrapper.getLogTag(), "KsDrawAd onAdClicked");
        // 点击ad回调
        if (loadListener.listener != null) {
            // The task is posted only when the app listener exists, because DrawAdClickTask calls
            // it without a null check; the click event below is dispatched in either case.
            MainThreadPoster.post(new DrawAdClickTask(this));
        }
        AdClickEvent adClickEvent = new AdClickEvent();
        adClickEvent.adInfo = adInfo;
        adClickEvent.type = 1;
        EventDispatcher.getInstance().dispatch(loadListener.requester.wrapper.appContext, adClickEvent);
    }

    /**
     * 广告展示.
     */
    @Override
    public void onAdShow() {
        Logger.debug(KSSDKWrapper.getLogTag(), "KsDrawAd onAdShow");
        // 广告展示回调
        if (loadListener.listener != null) {
            // As with clicks, a null app listener only skips the posted task; the show event is
            // still dispatched.
            MainThreadPoster.post(new DrawAdShowTask(this));
        }
        AdShowEvent adShowEvent = new AdShowEvent();
        adShowEvent.adInfo = adInfo;
        adShowEvent.type = 1;
        // The show event has prepare called before dispatch, which the click event does not.
        adShowEvent.prepare();
        EventDispatcher.getInstance().dispatch(loadListener.requester.wrapper.appContext, adShowEvent);
    }

    /**
     * None of the video playback callbacks forwards anything to the app listener or the
     * dispatcher.
     */
    @Override
    public void onVideoPlayEnd() {
        Logger.debug(KSSDKWrapper.getLogTag(), "KsDrawAd onVideoPlayEnd");
    }

    @Override
    public void onVideoPlayError() {
        Logger.debug(KSSDKWrapper.getLogTag(), "KsDrawAd onVideoPlayError");
    }

    @Override
    public void onVideoPlayPause() {
        Logger.debug(KSSDKWrapper.getLogTag(), "KsDrawAd onVideoPlayPause");
    }

    @Override
    public void onVideoPlayResume() {
        Logger.debug(KSSDKWrapper.getLogTag(), "KsDrawAd onVideoPlayResume");
    }

    @Override
    public void onVideoPlayStart() {
        Logger.debug(KSSDKWrapper.getLogTag(), "KsDrawAd onVideoPlayStart");
    }
}
