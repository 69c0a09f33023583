/*
 * Relays the interaction events of one native ad to the host NativeAdListener and to the event
 * dispatcher. Clicks and creative clicks each post a runnable when a host listener exists,
 * dispatch an AdClickEvent of type 1 with the ad's AdInfo2, and then call checkNeedUnlockKeyguard.
 * Shows post a NativeAdShowRunnable and dispatch a prepared AdShowEvent of type 1. The requester
 * supplies the application context used for every dispatch.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.wrapper.TTSDKWrapper.TTAdRequester;

public class TtNativeAdInteractionListener implements TTNativeAd.AdInteractionListener {

    final TTAdRequester requester;
    final NativeAdListener listener;
    final SimpleNativeAdCallBack callback;
    final AdInfo2 info;

    public TtNativeAdInteractionListener(TTAdRequester requester, NativeAdListener listener,
                                       SimpleNativeAdCallBack callback, AdInfo2 info) {
        this.requester = requester;
        this.listener = listener;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        // A null ad skips both the host callback and the click event, but the keyguard check at
        // the end still runs.
        if (null != ad) {
            Logger.d(TTSDKWrapper.getLogTag(), "onAdClicked Title: " + ad.getTitle());
            if (listener != null) {
                MainThreadPoster.post(new NativeAdClickRunnable(this));
            } else {
                // Without a host listener the click is only logged, yet the AdClickEvent below is
                // still dispatched.
                Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: "
                        + info.getUuid());
            }

            // AdClickEvent 广告点击事件
            AdClickEvent event = new AdClickEvent();
            event.adInfo = info;
            event.type = 1;
            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, event);
        }
        // This runs after the event dispatch and outside the null check, on every click callback.
        TTAdRequester.checkNeedUnlockKeyguard(requester, info);
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        if (null != ad) {
            Logger.d(TTSDKWrapper.getLogTag(), "onAdCreativeClick Title: " + ad.getTitle());
            if (listener != null) {
                // A creative click reaches the host through its own runnable, while the dispatched
                // event has the same type 1 as a plain click.
                MainThreadPoster.post(new NativeAdCreativeClickRunnable(this));
            } else {
                Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: "
                        + info.getUuid());
            }

            // AdClickEvent 广告点击事件
            AdClickEvent event = new AdClickEvent();
            event.adInfo = info;
            event.type = 1;
            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, event);
        }
        TTAdRequester.checkNeedUnlockKeyguard(requester, info);
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        // Unlike the click paths, a show with a null ad does nothing at all, and there is no
        // keyguard check.
        if (null != ad) {
            Logger.d(TTSDKWrapper.getLogTag(), "onAdShow Title: " + ad.getTitle());
            if (listener != null) {
                MainThreadPoster.post(new NativeAdShowRunnable(this));
            } else {
                Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow. uuid: "
                        + info.getUuid());
            }

            // AdShowEvent
            AdShowEvent event = new AdShowEvent();
            event.adInfo = info;
            event.type = 1;
            // prepare() runs before dispatch, so the event is complete when it goes out.
            event.prepare();

            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, event);
        }
    }
}
