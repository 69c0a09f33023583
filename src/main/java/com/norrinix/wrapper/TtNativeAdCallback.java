/*
 * Stands for one ad of a native ad response, as handed to the host. Rendering checks its inputs
 * and refuses when the ad is destroyed or already shown. Otherwise it delegates view inflation to
 * TTAdRequester.inflateNativeAdView, using the requester and policy of the load listener that
 * created it. Releasing and resuming only log.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norrinix.Preconditions;
import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.wrapper.TTSDKWrapper.TTAdRequester;

import java.util.List;

/**
 * 应用范围：tt:nativead
 */
public class TtNativeAdCallback extends SimpleNativeAdCallBack {
    public final TtNativeAdLoadListener loadListener;
    public final TTNativeAd ad;
    public final AdInfo2 adInfo;
    /**
     * The whole list returned by the request, shared by every callback built from it; the loaded
     * status depends on this list, not on ad.
     */
    public final List list;
    public TtNativeAdCallback(TtNativeAdLoadListener loadListener, TTNativeAd ad, AdInfo2 adInfo, List list) {
        this.loadListener = loadListener;
        this.ad = ad;
        this.adInfo = adInfo;
        this.list = list;
    }

    @Override
    public synchronized boolean isNativeAdLoaded() {
        // Loaded means the shared response list is non-empty; this does not look at this
        // callback's own ad.
        return null != list && list.size() > 0;
    }

    @Override
    public boolean isAdValidity() {
        // Passes 60 to the base validity check, the same value the draw feed and reward video
        // callbacks use.
        return isAdValidity(60);
    }

    @Override
    public View renderAdView(Context context, NativeViewBinder nativeViewBinder, NativeAdRenderListener listener) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestNativeAd renderAdView");
        // A null context or binder fails here, before the destroyed or shown state is checked.
        Preconditions.checkNotNull(context, "context不能为null");
        Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");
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
