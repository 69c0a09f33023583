/*
 * Wraps one loaded feed ad as a native-ad callback that the caller can query and render. It keeps
 * the load listener, the ad, its AdInfo2 and the list the ad came in. Rendering reads the
 * requester and the NativePolicy from the load listener and hands inflation to
 * TTAdRequester.inflateNativeAdView, passing itself as the callback. Release and video-resume
 * requests only log.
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
 *  应用范围：tt:feedad
 */
public class FeedAdCallback extends SimpleNativeAdCallBack {
    public final TtFeedAdLoadListener loadListener;
    public final TTFeedAd ad;
    public final AdInfo2 adInfo;
    public final List list;

    public FeedAdCallback(TtFeedAdLoadListener loadListener,
                   TTFeedAd ad, AdInfo2 adInfo, List list) {
        this.loadListener = loadListener;
        this.ad = ad;
        this.adInfo = adInfo;
        this.list = list;
    }

    @Override
    public synchronized boolean isNativeAdLoaded() {
        // Readiness is judged on the whole list passed in, not on this single ad, so any non-null,
        // non-empty list returns true.
        return null != list && list.size() > 0;
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the inherited isAdValidity(int) with a fixed argument of 60.
        return isAdValidity(60);
    }

    @Override
    public View renderAdView(Context context, NativeViewBinder nativeViewBinder, NativeAdRenderListener listener) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestFeedAd renderAdView");
        Preconditions.checkNotNull(context, "context不能为null");
        Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");
        // A destroyed callback and an ad already shown both yield null rather than a view, so
        // callers must null-check the result; the destroyed check runs first.
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestNativeAd renderAdView isDestroyed return null");
            return null;
        }
        if (isAdShown) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestNativeAd renderAdView isAdShown return null");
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
