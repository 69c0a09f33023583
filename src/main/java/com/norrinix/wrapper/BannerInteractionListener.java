/*
 * Receives the SDK banner's interaction callbacks for one loaded ad and sends each out two ways.
 * One is a task posted through MainThreadPoster that calls the loader's BannerAdListener. The
 * other is a tracking event sent through EventDispatcher with the app context from the loader's
 * requester. Tasks are posted only when loader.listener is non-null, because they call it without
 * checking, while tracking events go out regardless. Render success also sets the loader's
 * renderSuccess flag, which the render polling in ExpressBannerCallback reads.
 */
package com.norrinix.wrapper;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdRenderEvent;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.BannerExpressAdCallBack;
import com.mcto.sspsdk.IQyBanner;

public class BannerInteractionListener implements IQyBanner.IAdInteractionListener {
    public final BannerLoadCallback loader;
    public final BannerExpressAdCallBack callback;
    public final AdInfo2 adInfo;

    public BannerInteractionListener(BannerLoadCallback loader, BannerExpressAdCallBack callback, AdInfo2 adInfo) {
        this.loader = loader;
        this.callback = callback;
        this.adInfo = adInfo;
    }

    public void onAdClick() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onAdClicked");
        if (loader.listener != null) {
            MainThreadPoster.post(new BannerClickRunnable(this));
        } else {
            Logger.d(IQYSDKWrapper.getLogTag(), "listener is null, not reaper_callback onBannerAdClick. uuid: " + adInfo.getUuid());
        }
        AdClickEvent evt = new AdClickEvent();
        evt.adInfo = adInfo;
        evt.type = 1;
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, evt);
    }

    public void onAdClose() {
        if (loader.listener != null) {
            MainThreadPoster.post(new DislikeRunnable(this));
        } else {
            Logger.d(IQYSDKWrapper.getLogTag(), "listener is null, not reaper_callback NativeExpressAdListener#onDislike. uuid: " + adInfo.getUuid());
        }
    }

    public void onAdComplete() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onAdComplete");
    }

    public void onAdPlayError() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onAdPlayError");
    }

    public void onAdShow() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onAdShow");
        if (loader.listener != null) {
            MainThreadPoster.post(new BannerShowRunnable(this));
        } else {
            Logger.d(IQYSDKWrapper.getLogTag(), "listener is null, not reaper_callback onBannerAdShow. uuid: " + adInfo.getUuid());
        }

        AdShowEvent evt = new AdShowEvent();
        evt.adInfo = adInfo;
        evt.type = 1;
        evt.prepare();
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, evt);
        // A reward-show event is sent here and also by AttachStateListener on each window attach,
        // so one visible banner can produce more than one.
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, new RewardShowEvent(adInfo));
    }

    public void onAdStart() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onAdStart");
    }

    public void onAdStop() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onAdStop");
    }

    public void onRenderSuccess() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onRenderSuccess");
        // Pending CheckRenderRunnable polls and later renderView calls read this flag and then
        // report onRenderSuccess to the listener instead of polling again.
        loader.renderSuccess = true;
        // getExpressAdView builds the wrapping FrameLayout if needed, so the attach listener lands
        // on the same view that is later passed to onRenderSuccess.
        callback.getExpressAdView().addOnAttachStateChangeListener(new AttachStateListener(this));
        // The render event carries the callback's render start time alongside the ad info.
        AdRenderEvent evt = new AdRenderEvent(callback.getStartRenderTime(), adInfo);
        evt.markSuccess();
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, evt);
    }
}
