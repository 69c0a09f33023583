/*
 * Receives the SDK's click, creative-click and show events for a draw-feed ad and sends each one
 * out two ways. If the load request's NativeDrawFeedAdListener is set, a matching task is posted
 * to the main thread. Separately, an AdClickEvent or AdShowEvent carrying the ad's AdInfo2 is
 * dispatched through EventDispatcher with the application context.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.AdClickEvent;

public class NativeDrawInteractionListener implements TTNativeAd.AdInteractionListener{

    final NativeDrawAdCallBack adCallBack;

    public NativeDrawInteractionListener(NativeDrawAdCallBack tag) {
        adCallBack = tag;
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        Logger.d(TTSDKWrapper.getLogTag(), "NativeDrawFeedAd onAdClicked");
        // A null listener only skips the posted task; the event dispatch below still runs.
        if (adCallBack.loadListener.listener != null) {
            MainThreadPoster.post(new AdClickRunnable(this));
        }
        // AdClickEvent 广告点击事件
        AdClickEvent event = new AdClickEvent();
        event.adInfo = adCallBack.adInfo;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(adCallBack.loadListener.requester.
                wrapper.appContext, event);
    }

    /**
     * 广告创意按钮点击回调
     *
     * @param view 被点击的view
     */
    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        Logger.d(TTSDKWrapper.getLogTag(), "NativeDrawFeedAd onAdCreativeClick");
        // A creative click produces the same AdClickEvent as a plain click; only the posted task
        // differs.
        if (adCallBack.loadListener.listener != null) {
            MainThreadPoster.post(new CreativeClickRunnable(this));
        }
        // AdClickEvent 广告点击事件
        AdClickEvent event = new AdClickEvent();
        event.adInfo = adCallBack.adInfo;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(adCallBack.loadListener.requester.
                wrapper.appContext, event);
    }

    /**
     * 广告曝光回调
     */
    @Override
    public void onAdShow(TTNativeAd ad) {
        Logger.d(TTSDKWrapper.getLogTag(), "NativeDrawFeedAd onAdShow");
        // Show uses the same null check as the clicks, so its event is dispatched even when no
        // listener is set.
        if (adCallBack.loadListener.listener != null) {
            MainThreadPoster.post(new AdShowRunnable(this));
        }
        // AdShowEvent
        AdShowEvent event = new AdShowEvent();
        event.adInfo = adCallBack.adInfo;
        event.type = 1;
        // Show events call prepare() before dispatch; the click events here do not.
        event.prepare();

        EventDispatcher.getInstance().dispatch(adCallBack.loadListener.requester.
                wrapper.appContext, event);
    }
}
