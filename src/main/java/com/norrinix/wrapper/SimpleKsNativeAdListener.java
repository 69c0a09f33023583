/*
 * Handles the SDK's answer to one native ad request and hands the results back through the
 * KsAdRequester and the AdLoadCallback. Every response first marks requester.hasResponse. It then
 * branches on isTimedOut, so a late error or a late batch is handled as expired instead of
 * reaching the caller's listener. Each loaded ad gets a fresh AdInfo2 and an anonymous
 * SimpleNativeAdCallBack. When that callback renders, it wraps the inflated view in a
 * GdtFrameLayout and waits for window attachment before registering it. bindNativeAd does that
 * registration, given an Activity.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.view.GdtFrameLayout;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.norrinix.wrapper.KSSDKWrapper.KsAdRequester;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Native load listener. Each ad gets a callback whose rendered view is bound to the SDK once it
 * is attached to a window (NativeAttachListener).
 */
public class SimpleKsNativeAdListener implements KsLoadManager.NativeAdListener {
    /**
     * Shared load state: hasResponse, the timeout check, the request that creates AdInfo2 objects,
     * and the caller's listener.
     */
    public final KsAdRequester requester;
    public final Activity activity;
    public final NativePolicy policy;
    public final AdLoadHelper.AdLoadCallback callback;

    public SimpleKsNativeAdListener(KsAdRequester requester, Activity activity,
            NativePolicy policy, AdLoadHelper.AdLoadCallback callback) {
        this.requester = requester;
        this.activity = activity;
        this.policy = policy;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestNativeAd onError : code = " + code + " , msg = " + msg);
        requester.hasResponse = true;
        // A timed-out error only triggers handleExpiredFailure, and the caller is not told of the
        // failure.
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
            return;
        }
        requester.onAdLoadFailedCallback(activity, code, msg);
    }

    @Override
    public void onNativeAdLoad(List<KsNativeAd> list) {
        requester.hasResponse = true;
        // A null or empty list counts as success without ads, not as an error.
        if (list == null || list.isEmpty()) {
            requester.handleSuccessWithoutAd(activity);
            return;
        }
        // Read once, so the expired handling before the loop and the final branch agree. For
        // example, if it is true, handleExpiredSuccess runs, the ads are still built, and only
        // reportResult is called at the end.
        boolean expired = requester.isTimedOut();
        if (expired) {
            requester.handleExpiredSuccess();
        }
        for (KsNativeAd ad : list) {
            AdInfo2 adInfo = requester.request.createAdInfo();
            KsAdRequester.parseNativeAdInto(requester, ad, adInfo);
            // 应用类下载广告才监听下载状态
            if (adInfo.getActionType() == 2) {
                KsAdRequester.bindNativeAdDownload(requester, adInfo, ad);
            }
            // The new callback is kept in no local, so registerAdInfo is the only link made here
            // between it and adInfo.
            createCallBack(ad, adInfo).registerAdInfo(adInfo);
            callback.addAdInfo(adInfo);
        }
        if (expired) {
            requester.reportResult(callback);
        } else {
            // Success is set before getResult is read, so the result handed to onAdLoaded carries
            // it.
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    /**
     * The returned callback captures this ad and adInfo. releaseAd and resumeVideo only log, and
     * the ad counts as loaded whenever a non-null ad was captured.
     */
    private SimpleNativeAdCallBack createCallBack(final KsNativeAd ad, final AdInfo2 adInfo) {
        return new SimpleNativeAdCallBack() {
            @Override
            public boolean isAdValidity() {
                return isAdValidity(60);
            }

            @Override
            public synchronized boolean isNativeAdLoaded() {
                return ad != null;
            }

            @Override
            public synchronized void releaseAd() {
                Logger.debug(KSSDKWrapper.getLogTag(), "releaseAd nothing");
            }

            @Override
            public synchronized void resumeVideo() {
                Logger.debug(KSSDKWrapper.getLogTag(), "resumeVideo nothing");
            }

            @Override
            public View renderAdView(Context context, NativeViewBinder nativeViewBinder,
                    NativeAdRenderListener renderListener) {
                Preconditions.checkNotNull(context, "context不能为null");
                Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");
                // A destroyed or already shown ad gives null instead of a view, so callers must
                // handle null.
                if (isDestroyed() || isAdShown) {
                    Logger.debug(KSSDKWrapper.getLogTag(), "requestNativeAd renderAdView isDestroyed or isAdShown return null");
                    return null;
                }
                NativeAdViewHolder holder = new NativeAdViewHolder(context, nativeViewBinder,
                        policy.getListener(), this, renderListener);
                // On a failed inflate it returns before setAdView, so no view is stored.
                if (!holder.isInflateLayout()) {
                    Logger.error(KSSDKWrapper.getLogTag(), "inflateNativeAdView adView is null");
                    return null;
                }
                // 视频素材
                if (ad.getMaterialType() == 1) {
                    // Must run before holder.inflate() so the inflated layout can include the
                    // video view.
                    holder.setVideoView(KsAdRequester.createVideoViewFor(requester, ad));
                }
                ViewGroup adView = holder.inflate();
                // The wrapper is what is stored and returned. Only the inner adView goes into the
                // interaction view list.
                GdtFrameLayout layout = new GdtFrameLayout(context);
                layout.addView(adView);
                List<View> views = new ArrayList<>();
                views.add(adView);
                // 等待view被添加到window后再注册
                layout.setOnAttachedToWindowListener(new NativeAttachListener(
                        SimpleKsNativeAdListener.this, ad, layout, context, adInfo, this,
                        policy.getListener(), views));
                setAdView(layout);
                return layout;
            }
        };
    }

    /**
     * Registers the attached ad view with the SDK; without an Activity nothing is registered.
     */
    public static void bindNativeAd(SimpleKsNativeAdListener parent, Activity activity,
            Context context, KsNativeAd nativeAd, AdInfo2 adInfo, SimpleNativeAdCallBack callBack,
            NativeAdListener listener, GdtFrameLayout layout, List views) {
        // Without an Activity, the view stays unregistered and no interaction listener is created.
        if (activity == null) {
            Logger.debug(KSSDKWrapper.getLogTag(), "bindNativeAd activity not found");
            return;
        }
        // Each registration builds a fresh interaction listener holding the context, host
        // listener, callback and AdInfo2.
        nativeAd.registerViewForInteraction(activity, layout, views,
                new SimpleKsNativeAdInteractionListener(context, listener, callBack, adInfo));
    }
}
