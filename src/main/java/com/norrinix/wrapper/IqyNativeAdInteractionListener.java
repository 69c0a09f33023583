/*
 * Relays the SDK's native ad interaction callbacks for one ad. Each handler acts only when the SDK
 * passes a non-null ad. It logs, and posts a task through MainThreadPoster that calls the
 * NativeAdListener if one is set. For clicks and shows it also sends a tracking event through
 * EventDispatcher with the requester's app context. Both click paths additionally ask the
 * requester to check the keyguard.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.mcto.sspsdk.IQyNativeAd;

public class IqyNativeAdInteractionListener implements IQyNativeAd.IQyNativeAdInteractionListener {
    /**
     * The requester supplies the app context for events and performs the keyguard check.
     */
    public final IQYSDKWrapper.IqyAsyncAdRequester requester;
    public final NativeAdListener listener;
    public final SimpleNativeAdCallBack callback;
    public final AdInfo2 adInfo;
    public final IQyNativeAd nativeAd;

    public IqyNativeAdInteractionListener(IQYSDKWrapper.IqyAsyncAdRequester requester, NativeAdListener listener, SimpleNativeAdCallBack callback, AdInfo2 adInfo, IQyNativeAd nativeAd) {
        this.requester = requester;
        this.listener = listener;
        this.callback = callback;
        this.adInfo = adInfo;
        this.nativeAd = nativeAd;
    }

    /**
     * Button clicks and plain clicks take the same path, differing only in the task posted, and
     * both end in the listener's onNativeAdClick.
     */
    public void onAdButtonClick(View view, IQyNativeAd ad) {
        if (ad != null) {
            Logger.d(IQYSDKWrapper.getLogTag(), "onAdButtonClick Title: " + ad.getTitle());
            // The posted tasks call listener without a null check, so the check happens here
            // before posting.
            if (listener != null) {
                MainThreadPoster.post(new ButtonClickRunnable(this));
            } else {
                Logger.d(IQYSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
            }
            AdClickEvent evt = new AdClickEvent();
            evt.adInfo = adInfo;
            evt.type = 1;
            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, evt);
        }
        // Unlike the rest of this method, this runs even when the ad argument is null.
        requester.checkNeedUnlockKeyguard(adInfo);
    }

    public void onAdClicked(View view, IQyNativeAd ad) {
        if (ad != null) {
            Logger.d(IQYSDKWrapper.getLogTag(), "onAdClicked Title: " + ad.getTitle());
            if (listener != null) {
                MainThreadPoster.post(new IqyClickRunnable(this));
            } else {
                Logger.d(IQYSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
            }
            AdClickEvent evt = new AdClickEvent();
            evt.adInfo = adInfo;
            evt.type = 1;
            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, evt);
        }
        requester.checkNeedUnlockKeyguard(adInfo);
    }

    /**
     * A close only notifies the listener, and no tracking event is dispatched for it.
     */
    public void onAdClose(IQyNativeAd ad) {
        if (ad != null) {
            Logger.d(IQYSDKWrapper.getLogTag(), "onAdClose Title: " + nativeAd.getTitle());
            if (listener != null) {
                MainThreadPoster.post(new CloseRunnable(this));
            } else {
                Logger.d(IQYSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClose. uuid: " + adInfo.getUuid());
            }
        }
    }

    /**
     * Unlike the banner show path, no reward-show event is sent here; only an AdShowEvent is.
     */
    public void onAdShow(IQyNativeAd ad) {
        if (ad != null) {
            Logger.d(IQYSDKWrapper.getLogTag(), "onAdShow Title: " + ad.getTitle());
            if (listener != null) {
                MainThreadPoster.post(new ShowRunnable(this));
            } else {
                Logger.d(IQYSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow. uuid: " + adInfo.getUuid());
            }
            AdShowEvent evt = new AdShowEvent();
            evt.adInfo = adInfo;
            evt.type = 1;
            evt.prepare();
            EventDispatcher.getInstance().dispatch(requester.wrapper.appContext, evt);
        }
    }
}
