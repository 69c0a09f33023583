/*
 * Adapts one loaded TTNativeExpressAd to the host-facing NativeExpressAdCallBack, so the host
 * fetches the view, renders, releases and sets up dislike through one object.
 * NativeExpressListener builds one of these per ad, sharing that ad's AdInfoBase and AdInfo2.
 * Every method that touches the SDK ad first checks the inherited isDestroyed(), then returns null
 * or does nothing. Handing out the view dispatches a RewardShowEvent through the requester's
 * wrapper app context, and dislike selections are routed through TtDislikeCallback.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrinix.AdInfo2;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;

public class ExpressAdCallback extends NativeExpressAdCallBack {
    /**
     * Owning load listener; its requester supplies the wrapper app context used when dispatching
     * events.
     */
    public final NativeExpressListener listener;
    public final AdInfoBase adInfoBase;
    public final AdInfo2 info;
    public final TTNativeExpressAd ttAd;

    public ExpressAdCallback(NativeExpressListener listener, AdInfoBase adInfoBase, AdInfo2 info, TTNativeExpressAd ttAd) {
        this.listener = listener;
        this.adInfoBase = adInfoBase;
        this.info = info;
        this.ttAd = ttAd;
    }

    @Override
    public AdInfoBase getAdInfo() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getAdInfo");
        return adInfoBase;
    }

    @Override
    public View getExpressAdView() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getExpressAdView");
        // A destroyed callback hands back no view and dispatches no show event, so callers must
        // handle null.
        if (isDestroyed()) {
            Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getExpressAdView isDestroyed, return null.");
            return null;
        }
        // The show event is dispatched on every call that is not destroyed, before the SDK view is
        // returned, so two calls dispatch two events.
        EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext, new RewardShowEvent(info));
        return ttAd.getExpressAdView();
    }

    @Override
    public String getUUID() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getUUID");
        return adInfoBase.getUuid();
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the inherited one-argument check with the fixed value 60.
        return isAdValidity(60);
    }

    @Override
    public void releaseAd() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.releaseAd");
        // The same destroyed guard as the view and render paths keeps the SDK ad from being
        // touched once isDestroyed() reports true.
        if (isDestroyed()) {
            Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.releaseAd isDestroyed ignore");
            return;
        }
        ttAd.destroy();
    }

    @Override
    public void renderView() {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.renderView");
        if (isDestroyed()) {
            Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.render isDestroyed ignore");
            return;
        }
        ttAd.render();
    }

    @Override
    public void setDislikeContext(Activity activity) {
        // The one-argument form binds no dislike listener. TtDislikeCallback then only logs that
        // listener's part of a selection.
        setDislikeContext(activity, null);
    }

    @Override
    public void setDislikeContext(Activity activity, OnDislikeListener listener) {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isNull: " + (activity == null));
        if (isDestroyed()) {
            Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isDestroyed ignore");
            return;
        }
        // A null activity skips binding entirely, so no dislike callback is set and the listener
        // passed in is dropped.
        if (activity != null) {
            ttAd.setDislikeCallback(activity, new TtDislikeCallback(this, listener, this));
        }
    }
}
