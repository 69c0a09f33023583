/*
 * Receives the TT SDK's result for a draw-feed express request on behalf of a TTAdRequester. Each
 * returned ad becomes an AdInfo2 paired with a DrawCallBack, which is both the object handed to
 * the host and the SDK's interaction listener. Render, show, click and failure reach the host
 * listener through main-thread posts, while click and show events go to the EventDispatcher. Both
 * load paths mark the request as answered first and then branch on whether it has already timed
 * out.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;

import java.util.List;

/**
 * Receives TT draw feed express ads: each becomes an AdInfo2 with a DrawFeedExpressAdCallBack whose
 * render, show and click reach the host listener on the main thread.
 */
public class DrawFeedExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    public final TTSDKWrapper.TTAdRequester owner;
    public final Activity activity;
    public final DrawFeedExpressAdListener listener;
    /**
     * This collects the AdInfo2 objects built here. Its result goes either straight to
     * owner.listener or through reportResult.
     */
    public final AdLoadHelper.AdLoadCallback callback;

    public DrawFeedExpressLoadListener(TTSDKWrapper.TTAdRequester owner, Activity activity,
                                       DrawFeedExpressAdListener listener, AdLoadHelper.AdLoadCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestDrawFeedExpressAd onError : code = " + code + " , msg = " + message);
        // The request is marked answered before the timeout check, on both the error path and the
        // load path.
        owner.hasResponse = true;
        // A late error goes to the expired handler instead of the on-time failure callback.
        if (owner.isTimedOut()) {
            owner.handleExpiredFailure();
            return;
        }
        owner.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(code), message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        owner.hasResponse = true;
        // A null or empty list counts as a success without an ad, not as an error.
        if (null == list || list.isEmpty()) {
            owner.handleSuccessWithoutAd(activity);
            return;
        }
        // The timeout is read once and reused. Late ads are still built and added, so reportResult
        // can include them.
        boolean bTimeout = owner.isTimedOut();
        if (bTimeout) {
            owner.handleExpiredSuccess();
        }
        for (TTNativeExpressAd ad : list) {
            AdInfo2 info = owner.request.createAdInfo();
            TTSDKWrapper.TTAdRequester.addMediaExtraInfo(owner, info, ad.getMediaExtraInfo());
            DrawCallBack back = new DrawCallBack(ad, info);
            // The callback becomes the SDK's interaction listener before its info is registered.
            ad.setExpressInteractionListener(back);
            back.registerAdInfo(info);
            TTSDKWrapper.parseImageMode(owner.wrapper, ad.getImageMode(), info);
            callback.addAdInfo(info);
        }
        // A late result goes through reportResult, while an on-time result is marked succeeded and
        // passed to owner.listener. Per-ad events use this.listener, which is a separate object.
        if (bTimeout) {
            owner.reportResult(callback);
        } else {
            callback.setSucceed(true);
            owner.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    /** One draw express ad, and the listener of its SDK events. */
    public class DrawCallBack extends DrawFeedExpressAdCallBack
            implements TTNativeExpressAd.ExpressAdInteractionListener {
        final TTNativeExpressAd ad;
        final AdInfo2 info;

        DrawCallBack(TTNativeExpressAd ad, AdInfo2 info) {
            this.ad = ad;
            this.info = info;
        }

        @Override
        public boolean isAdValidity() {
            return isAdValidity(60);
        }

        @Override
        public View getExpressAdView() {
            // After the callback is destroyed this returns null instead of touching the SDK ad.
            return isDestroyed() ? null : ad.getExpressAdView();
        }

        @Override
        public void renderView() {
            if (!isDestroyed()) {
                // Render results arrive later through onRenderSuccess or onRenderFail.
                ad.render();
            }
        }

        @Override
        public void releaseAd() {
            ad.destroy();
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (listener != null) {
                // The host receives this DrawCallBack, not the SDK ad.
                MainThreadPoster.post(() -> listener.onAdClicked(this));
            }
            AdClickEvent event = new AdClickEvent();
            event.adInfo = info;
            event.type = 1;
            EventDispatcher.getInstance().dispatch(owner.wrapper.appContext, event);
            // This runs whether or not a host listener is set.
            TTSDKWrapper.TTAdRequester.checkNeedUnlockKeyguard(owner, info);
        }

        @Override
        public void onAdShow(View view, int type) {
            if (listener != null) {
                MainThreadPoster.post(() -> listener.onAdShow(this));
            }
            AdShowEvent event = new AdShowEvent();
            event.adInfo = info;
            event.type = 1;
            // Show events are prepared before dispatch, but click events are only dispatched.
            event.prepare();
            EventDispatcher.getInstance().dispatch(owner.wrapper.appContext, event);
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            // A render failure only reaches the host; no event is dispatched.
            if (listener != null) {
                MainThreadPoster.post(() -> listener.onRenderFail(this, message, code));
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // The rendered view is stored on the base class before the host is notified.
            setExpressAdView(view);
            if (listener != null) {
                MainThreadPoster.post(() -> listener.onRenderSuccess(this));
            }
        }
    }
}
