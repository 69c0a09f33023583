/*
 * Wraps one loaded iQIYI native ad so the loader can check, render and release it.
 * NativeAdLoadListener builds one of these per ad in a response, passing itself, the ad, that ad's
 * own AdInfo2 and the whole response list. Rendering goes back through that listener's requester
 * and policy, so this object keeps no view of its own. Release and video resume only log.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.mcto.sspsdk.IQyNativeAd;

import java.util.List;

public class NativeAdCallback extends SimpleNativeAdCallBack {

    public final NativeAdLoadListener loadListener;
    public final IQyNativeAd nativeAd;
    public final List ads;
    public final AdInfo2 adInfo;

    public NativeAdCallback(NativeAdLoadListener loadListener,
                            IQyNativeAd nativeAd,
                            AdInfo2 adInfo,
                            List ads) {
        this.loadListener = loadListener;
        this.nativeAd = nativeAd;
        this.adInfo = adInfo;
        this.ads = ads;
    }

    @Override
    public boolean isAdValidity() {
        // Passes 60 to the base class's validity check, where SplashAdCallback passes 45.
        return isAdValidity(60);
    }

    @Override
    public View renderAdView(Context context,
                             NativeViewBinder nativeViewBinder,
                             NativeAdRenderListener renderListener) {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestNativeAd renderAdView");
        Preconditions.checkNotNull(context, "context不能为null");
        Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");

        // A destroyed or already shown ad yields null instead of a view, so callers must handle
        // null; both checks run after the context and binder checks.
        if (isDestroyed()) {
            Logger.d(IQYSDKWrapper.getLogTag(), "requestNativeAd renderAdView isDestroyed return null");
            return null;
        }

        if (isAdShown) {
            Logger.d(IQYSDKWrapper.getLogTag(), "requestNativeAd renderAdView isAdShown return null");
            return null;
        }

        // The requester builds the view from the listener's policy, this callback and the render
        // listener.
        return loadListener.adRequester.inflateNativeAdView(context, nativeAd,
                loadListener.policy, adInfo, nativeViewBinder, NativeAdCallback.this, renderListener);
    }

    @Override
    public synchronized void resumeVideo() {
        Logger.d(IQYSDKWrapper.getLogTag(), "resumeVideo nothing");
    }

    @Override
    public synchronized void releaseAd() {
        Logger.d(IQYSDKWrapper.getLogTag(), "releaseAd nothing");
    }

    @Override
    public synchronized boolean isNativeAdLoaded() {
        // Looks at the response list shared by every callback from one response, not at this ad,
        // so they all answer alike; a null or empty list gives false.
        return ads != null && ads.size() > 0;
    }
}
