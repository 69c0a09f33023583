/*
 * Wraps one ad from a stream load as a native-ad callback for rendering. It holds the
 * StreamAdLoadListener, the ad, its AdInfo2 and the full list from the same load. Rendering uses
 * the listener's requester and NativePolicy and delegates inflation to
 * TTAdRequester.inflateNativeAdView with itself as the callback. Release and video-resume requests
 * only log.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.norrinix.Preconditions;
import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.wrapper.TTSDKWrapper.TTAdRequester;

import java.util.List;

/**
 *  应用范围：tt:streamad
 */
public class StreamAdCallback extends SimpleNativeAdCallBack {
    public final StreamAdLoadListener loadListener;
    public final TTFeedAd ad;
    public final AdInfo2 adInfo;
    /**
     * The whole list from onFeedAdLoad, shared by every callback built in that load.
     */
    public final List list;

    public StreamAdCallback(StreamAdLoadListener loadListener,
                     TTFeedAd ad, AdInfo2 adInfo, List list) {
        this.loadListener = loadListener;
        this.ad = ad;
        this.adInfo = adInfo;
        this.list = list;
    }

    @Override
    public synchronized boolean isNativeAdLoaded() {
        // True for a non-null, non-empty shared list, so every ad from the same load reports the
        // same readiness.
        return null != list && list.size() > 0;
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }

    @Override
    public View renderAdView(Context context, NativeViewBinder nativeViewBinder, NativeAdRenderListener listener) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestStreamAd renderAdView");
        Preconditions.checkNotNull(context, "context不能为null");
        Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");
        // Returns null without rendering once destroyed or once already shown; callers must handle
        // a null view.
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestStreamAd renderAdView isDestroyed return null");
            return null;
        }
        if (isAdShown) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestStreamAd renderAdView isAdShown return null");
            return null;
        }
        return TTAdRequester.inflateNativeAdView(loadListener.adRequester, context, ad, loadListener.policy, adInfo, nativeViewBinder, this, listener);
    }

    @Override
    public synchronized void releaseAd() {
        Logger.d(TTSDKWrapper.getLogTag(), "releaseAd nothing");
    }

    @Override
    public synchronized void resumeVideo() {
        Logger.d(TTSDKWrapper.getLogTag(), "resumeVideo nothing");
    }


}
