/*
 * Receives interaction events for one loaded feed ad. Clicks, shows and dislikes are forwarded to
 * the app's NativeExpressAdListener through tasks posted with MainThreadPoster. Clicks and shows
 * also dispatch an event carrying the ad's AdInfo2 through EventDispatcher with the requester's
 * application context. The download tips dialog callbacks only log. The posted tasks read the
 * listener, callback and adInfo fields of this object.
 */
package com.norrinix.wrapper;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.wrapper.KSSDKWrapper.KsAdRequester;
import com.kwad.sdk.api.KsFeedAd;

/**
 * interaction listener.
 */
public class FeedAdInteractionListener implements KsFeedAd.AdInteractionListener {
    public final KsAdRequester requester;
    public final AdInfo2 adInfo;
    public final NativeExpressAdListener listener;
    public final NativeExpressAdCallBack callBack;

    public FeedAdInteractionListener(
            KsAdRequester requester,
            AdInfo2 adInfo, NativeExpressAdListener listener,
            NativeExpressAdCallBack callBack) {
        this.requester = requester;
        this.adInfo = adInfo;
        this.listener = listener;
        this.callBack = callBack;
    }

    @Override
    public void onAdClicked() {
        // When adInfo is null the click is dropped completely: nothing is posted, logged or
        // dispatched.
        if (adInfo != null) {
            Logger.debug(KSSDKWrapper.getLogTag(), "onAdClicked Title: " + adInfo.getUuid());
            // 点击ad回调
            if (listener != null) {
                // A null listener is only logged, since the posted task would call it without a
                // check; the click event below is dispatched either way.
                MainThreadPoster.post(new FeedAdClickTask(this));
            } else {
                Logger.debug(KSSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: "
                        + adInfo.getUuid());
            }
            AdClickEvent adClickEvent = new AdClickEvent();
            adClickEvent.adInfo = adInfo;
            adClickEvent.type = 1;
            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, adClickEvent);
        }
    }

    @Override
    public void onAdShow() {
        // The same adInfo guard applies to shows: when it is null, neither the task nor the event
        // is produced.
        if (adInfo != null) {
            Logger.debug(KSSDKWrapper.getLogTag(), "onAdShow Title: " + adInfo.getUuid());
            // 广告展示回调
            if (listener != null) {
                MainThreadPoster.post(new FeedAdShowTask(this));
            } else {
                Logger.debug(KSSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow. uuid: "
                        + adInfo.getUuid());
            }
            AdShowEvent adShowEvent = new AdShowEvent();
            adShowEvent.adInfo = adInfo;
            adShowEvent.type = 1;
            // The show event has prepare called before dispatch, as in the draw ad show path.
            adShowEvent.prepare();
            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, adShowEvent);
        }
    }

    @Override
    public void onDislikeClicked() {
        // Dislikes only reach the app listener; no event is dispatched for them.
        if (adInfo != null) {
            Logger.debug(KSSDKWrapper.getLogTag(), "onDislikeClicked Title: " + adInfo.getUuid());
            // 负反馈回调
            if (listener != null) {
                MainThreadPoster.post(new FeedDislikeTask(this));
            } else {
                Logger.debug(KSSDKWrapper.getLogTag(), "listener is null, not reaper_callback onDislikeClicked. "
                        + "uuid: " + adInfo.getUuid());
            }
        }
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        // The download tips dialog callbacks only log the ad's uuid.
        Logger.debug(KSSDKWrapper.getLogTag(), "onDownloadTipsDialogDismiss Title: " + adInfo.getUuid());
    }

    @Override
    public void onDownloadTipsDialogShow() {
        Logger.debug(KSSDKWrapper.getLogTag(), "onDownloadTipsDialogShow Title: " + adInfo.getUuid());
    }
}
