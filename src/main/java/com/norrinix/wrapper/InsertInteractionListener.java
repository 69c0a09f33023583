/*
 * Receives SDK interaction events for one insert ad. Close, show and click reach the app's
 * listener through main-thread tasks, and only when the load listener's listener is non-null. Show
 * and click also dispatch events through EventDispatcher whether or not that listener exists. A
 * click also triggers the requester's keyguard check. Skip and complete are only logged.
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
 * AdInteractionListener for insert ad.
 */

public class InsertInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * The same AdInfo2 that the loader registered on InsertExpressCallBack. Its uuid appears in
     * every log line here and in the tasks.
     */
    public final AdInfo2 adInfo;
    public final InsertExpressLoadListener insertLoadListener;

    public InsertInteractionListener(InsertExpressLoadListener insertLoadListener, AdInfo2 adInfo) {
        this.insertLoadListener = insertLoadListener;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdClose() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onAdClose");
        // This null check is what lets InsertCloseTask, InsertShowTask and InsertClickTask
        // dereference the listener without checking it.
        if (insertLoadListener.listener != null) {
            MainThreadPoster.post(new InsertCloseTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress listener is null, not reaper_callback onAdClose. uuid: " + adInfo.getUuid());
        }
    }

    @Override
    public void onAdShow() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onAdShow");
        if (insertLoadListener.listener != null) {
            MainThreadPoster.post(new InsertShowTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress listener is null, not reaper_callback onAdShow. uuid: " + adInfo.getUuid());
        }

        // Send event
        AdShowEvent event = new AdShowEvent();
        // The show event is dispatched even when no listener is set. prepare runs after adInfo and
        // type are assigned and before dispatch.
        event.adInfo = adInfo;
        event.type = 1;
        event.prepare();
        EventDispatcher.getInstance().dispatch(insertLoadListener.requester.wrapper.appContext, event);
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onAdVideoBarClick");
        if (insertLoadListener.listener != null) {
            MainThreadPoster.post(new InsertClickTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress listener is null, not reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
        }

        // Send event
        AdClickEvent event = new AdClickEvent();
        // Unlike the show event, the click event is dispatched without calling prepare.
        event.adInfo = adInfo;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(insertLoadListener.requester.wrapper.appContext, event);

        // Runs after the click event is dispatched, and always, whatever the listener state.
        TTSDKWrapper.TTAdRequester.checkNeedUnlockKeyguard(insertLoadListener.requester, adInfo);
    }

    /**
     * Skip and complete only log; nothing is forwarded to the listener.
     */
    @Override
    public void onSkippedVideo() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onSkippedVideo");
    }

    @Override
    public void onVideoComplete() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onVideoComplete");
    }
}
