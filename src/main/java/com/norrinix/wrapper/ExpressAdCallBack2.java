/*
 * Wraps one SDK express ad as the BannerExpressAdCallBack handed back to callers. Rendering,
 * release and dislike wiring all delegate to the TTNativeExpressAd, and each returns early once
 * isDestroyed reports true. The returned view is the inherited mAdView, which releaseAd clears
 * before it destroys the SDK ad.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.BannerExpressAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;

public class ExpressAdCallBack2 extends BannerExpressAdCallBack {

    private final TTNativeExpressAd expressAd;
    final AdInfo2 info;
    private final AdInfoBase base;
    public final NativeExpressLoadListener loadListener;

    public ExpressAdCallBack2(NativeExpressLoadListener loadListener,
                                 TTNativeExpressAd expressAd,
                                 AdInfo2 info,
                                 AdInfoBase base) {
        this.loadListener = loadListener;
        this.expressAd = expressAd;
        this.info = info;
        this.base = base;
    }


    @Override
    public View getExpressAdView() {
        // This returns the inherited field as it is, so after releaseAd has run it returns null.
        return mAdView;
    }

    @Override
    public AdInfoBase getAdInfo() {
        return base;
    }

    @Override
    public String getUUID() {
        return base.getUuid();
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the inherited overload with 60 as its argument; that overload interprets
        // the value.
        return isAdValidity(60);
    }

    /**
     * 释放广告
     */
    @Override
    public void releaseAd() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad releaseAd");
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad releaseAd isDestroyed ignore");
            return;
        }
        // The view reference is dropped before the SDK ad is destroyed, so getExpressAdView stops
        // handing it out.
        setExpressAdView(null);
        expressAd.destroy();
    }

    /**
     * 渲染广告view
     */
    @Override
    public void renderView() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad renderView");
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad render isDestroyed ignore");
            return;
        }
        expressAd.render();
    }

    /**
     * dislike事件
     */
    @Override
    public void setDislikeContext(Activity activity) {
        // With no caller listener, DislikeCallback skips its OnDislikeListener task and notifies
        // only the load listener.
        setDislikeContext(activity, null);
    }

    /**
     * dislike事件
     */
    @Override
    public void setDislikeContext(Activity activity, OnDislikeListener listener) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isNull: " + (activity == null));
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isDestroyed ignore");
            return;
        }
        // A null activity leaves the dislike callback unregistered by this method. This object is
        // passed twice: once as the owner that gives the uuid and load listener, and once as the
        // callback handed to listeners.
        if (null != activity) {
            expressAd.setDislikeCallback(activity, new DislikeCallback(this,
                    listener, this));
        }
    }
}
