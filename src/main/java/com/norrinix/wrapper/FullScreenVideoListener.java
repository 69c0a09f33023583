/*
 * Relays one full-screen video ad's interaction callbacks. Each instance pairs the
 * FullScreenVideoLoadListener that loaded the ad with that ad's AdInfo2. Click, close and show
 * each post a runnable that reads both fields back and calls the host listener held by the load
 * listener. Only click also runs the requester's keyguard unlock check. Close dispatches no event,
 * and video completion or skipping is only logged.
 */
package com.norrinix.wrapper;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Interaction listener for one full-screen video ad. Host callbacks go through the load
 * listener's listener on the main thread. Click and show also dispatch events on the calling
 * thread, whether or not that listener exists.
 */
public class FullScreenVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Load listener whose listener field is the host callback target and whose requester supplies
     * the app context for event dispatch.
     */
    public final FullScreenVideoLoadListener listener;
    public final AdInfo2 info;

    public FullScreenVideoListener(FullScreenVideoLoadListener listener, AdInfo2 info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdVideoBarClick");
        // A null host listener skips only the host notification. The click event and the click
        // report below still run.
        if (listener.listener != null) {
            MainThreadPoster.post(new FullScreenClickRunnable(this));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdVideoBarClick"
                    + " listener is null, not reaper_callback onAdClicked. uuid: " + info.getUuid());
        }
        AdClickEvent event = new AdClickEvent();
        event.adInfo = info;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext, event);
        // Runs after the click event, passing the load listener's requester and this ad's info.
        TTSDKWrapper.TTAdRequester.checkNeedUnlockKeyguard(listener.requester, info);
    }

    @Override
    public void onAdClose() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdClose");
        if (listener.listener != null) {
            // Close is only relayed to the host; unlike click and show, nothing is dispatched
            // through EventDispatcher here.
            MainThreadPoster.post(new FullScreenCloseRunnable(this));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdClose"
                    + " listener is null, not reaper_callback onAdClosed. uuid: " + info.getUuid());
        }
    }

    @Override
    public void onVideoComplete() {
        // Completion and skip change no state and reach neither the host nor the dispatcher.
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onVideoComplete");
    }

    @Override
    public void onSkippedVideo() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onSkippedVideo");
    }

    @Override
    public void onAdShow() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdShow");
        if (listener.listener != null) {
            MainThreadPoster.post(new FullScreenShowRunnable(this));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdShow"
                    + " listener is null, not reaper_callback onAdShow. uuid: " + info.getUuid());
        }

        AdShowEvent event = new AdShowEvent();
        event.adInfo = info;
        event.type = 1;
        // Prepared before dispatch, matching the express show path.
        event.prepare();
        EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext, event);
    }
}
