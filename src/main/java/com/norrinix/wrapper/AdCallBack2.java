/*
 * Wraps one loaded native ad from the ad network SDK as a SimpleNativeAdCallBack, so the loader
 * can query, render, bid on and release it. renderAdView builds a GdtFrameLayout root and inflates
 * the caller's layout through inflateAdView, which may create a MediaView and, when inflation
 * succeeds, registers an AdEventListener on the ad data. The inflated view is then wrapped by
 * bindToContainer and added to the root. This happens at once when the owning UnifiedAdListener
 * holds an Activity; otherwise AttachListener does it after the root is attached to a window.
 * gdtParent and mediaView are written while rendering and read later by getAdView and
 * AttachListener.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.ScreenUtils;
import com.norrinix.StatusBarUtils;
import com.norrinix.common.Device;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.view.GdtFrameLayout;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
public class AdCallBack2 extends SimpleNativeAdCallBack {
    public final NativeUnifiedADData adData;
    public final AdInfo2 adInfo;
    /**
     * The full list from the same load response, shared by every AdCallBack2 built from it; only
     * its size is read here, by isNativeAdLoaded.
     */
    public final List ads;
    public final UnifiedAdListener unifiedListener;
    /**
     * Set by inflateAdView only for ads whose pattern type is 2; it stays null otherwise, and
     * bindToContainer then skips the media binding.
     */
    public MediaView mediaView = null;
    /**
     * Root view handed to the host; null until renderAdView runs, so getAdView returns null before
     * the first render.
     */
    public GdtFrameLayout gdtParent;

    /**
     * @hide
     */
    public AdCallBack2(UnifiedAdListener unifiedListener, NativeUnifiedADData data,
                       AdInfo2 adInfo, List ads) {
        this.unifiedListener = unifiedListener;
        this.adData = data;
        this.adInfo = adInfo;
        this.ads = ads;
    }

    @Override
    public View getAdView() {
        Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#getAdView gdtParent " +
                "is null? " + (gdtParent == null));
        return gdtParent;
    }

    @Override
    public boolean isAdValidity() {
        return adData.isValid();
    }

    @Override
    public synchronized boolean isNativeAdLoaded() {
        Logger.d(GDTSDKWrapper.getLogTag(), "isNativeAdLoaded");
        return (ads != null && ads.size() > 0);
    }

    @Override
    public synchronized void releaseAd() {
        Logger.d(GDTSDKWrapper.getLogTag(), "releaseAd");
        // Guarded by the base class's destroyed flag; calling after that point only logs.
        if (!this.isDestroyed()) {
            adData.destroy();
        } else {
            Logger.d(GDTSDKWrapper.getLogTag(), "releaseAd isDestroyed ignore destroy");
        }
    }

    @Override
    public View renderAdView(Context context,
                             NativeViewBinder nativeViewBinder,
                             NativeAdRenderListener renderListener) {
        Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#renderAdView");
        // Fails fast on a null context or binder before any view is created.
        Preconditions.checkNotNull(context, "context不能为null");
        Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");

        // Returns null instead of a root when the ad is destroyed or already shown, so callers
        // must handle a null result and no second root is built for an ad already shown.
        if (this.isDestroyed()) {
            Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#renderAdView "
                    + "isDestroyed return null");
            return null;
        }

        if (this.isAdShown) {
            Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#renderAdView "
                    + "isAdShown return null");
            return null;
        }

        // Each successful call builds a new root that replaces any earlier gdtParent and fills its
        // parent in both directions.
        this.gdtParent = new GdtFrameLayout(context);
        this.gdtParent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // view is null when the policy has no listener or the binder has nothing to inflate; in
        // the Activity branch this leaves the returned root empty.
        View view = inflateAdView(context, this.adData, unifiedListener.policy, adInfo,
                nativeViewBinder, this, renderListener);

        // Without an Activity, SDK binding waits for window attachment, where AttachListener looks
        // up an Activity from the view hierarchy.
        if (this.unifiedListener.activity == null) {
            // 没有Activity时等待挂载到窗口后再绑定
            this.gdtParent.setOnAttachedToWindowListener(new AttachListener(this, view, nativeViewBinder));
        } else {
            if (this.gdtParent != null && view != null) {
                this.gdtParent.addView(bindToContainer(this.unifiedListener.activity,
                        this.adData, this.mediaView, view, nativeViewBinder));
            }
        }
        return this.gdtParent;
    }

    @Override
    public synchronized void resumeVideo() {
        Logger.d(GDTSDKWrapper.getLogTag(), "resumeVideo");
        if (!this.isDestroyed()) {
            adData.resume();
        } else {
            Logger.d(GDTSDKWrapper.getLogTag(), "resumeVideo isDestroyed ignore resume");
        }
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
        Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd#sendLossNotification price: "
                + price + ", reason: " + reason + ", adnId: " + adnId);
        // The caller's reason code is mapped to the SDK's own loss reason for this wrapper's SDK
        // name before it is forwarded with the price and the winning network id.
        adData.sendLossNotification(price, AdInfoReporter.getLossReason(
                this.unifiedListener.requester.wrapper.getSdkName(), reason), adnId);
    }

    @Override
    public void sendWinNotification(int price, int secPrice) {
        Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd#sendWinNotification price: " + price +
                ", secondPrice: " + secPrice);
        // Settles at the second price when one is known: price 500 with secPrice 320 reports 320,
        // while secPrice 0 reports 500.
        if (secPrice > 0) {
            adData.sendWinNotification(secPrice);
        } else {
            adData.sendWinNotification(price);
        }
    }

    private View inflateAdView(Context context, NativeUnifiedADData data,
                               NativePolicy policy, AdInfo2 adInfo, NativeViewBinder binder,
                               SimpleNativeAdCallBack callBack, NativeAdRenderListener renderListener) {
        ViewGroup viewGroup;
        if (data.isAppAd()) {
            // 确保是下载类广告
            adInfo.setActionType(2);
        }
        // Without a policy listener nothing is inflated and no AdEventListener is set on the ad
        // data.
        NativeAdListener listener = policy.getListener();
        if (listener == null) {
            Logger.e(GDTSDKWrapper.getLogTag(), "The NativeAdListener is null");
            return null;
        }
        NativeAdViewHolder viewHolder = new NativeAdViewHolder(context, binder, listener,
                callBack, renderListener);
        // The MediaView is created with the view holder before inflate() runs and is kept in
        // mediaView for the later bindToContainer call.
        if (viewHolder.isInflateLayout()) {
            // 创建MediaView
            if (data.getAdPatternType() == 2) {
                this.mediaView = GDTSDKWrapper.createMediaView(
                        this.unifiedListener.requester.wrapper, context, viewHolder);
            }

            viewGroup = viewHolder.inflate();
        } else {
            Logger.e(GDTSDKWrapper.getLogTag(), "inflateNativeAdView adView is null");
            return null;
        }

        // 除了注册曝光等，作为回调监听
        data.setNativeAdEventListener(new AdEventListener(this, adInfo,
                listener, callBack, data));
        return viewGroup;
    }

    /**
     * Wraps adView in a NativeAdContainer, registers adView as the single clickable view and binds
     * the ad data to the container. The ad logo params come from the binder, with a width of zero
     * or less defaulting to 46dp and a height of zero or less to 14dp; binder params of 60 by 0
     * therefore become 60 by 14dp. When the binder gives none, app-wide defaults are used.
     * Package-private because AttachListener calls it later with its own context.
     */
    NativeAdContainer bindToContainer(Context context, NativeUnifiedADData nativeUnifiedADData,
                                      MediaView mediaView, View adView, NativeViewBinder binder) {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adView);
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        if (null != layoutParams) {
            // Only explicit pixel sizes are kept; MATCH_PARENT and WRAP_CONTENT are negative
            // constants, so they fall back to match-parent.
            if (layoutParams.width > 0 && layoutParams.height > 0) {
                adLayoutParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
            }
            Logger.d(GDTSDKWrapper.getLogTag(), "bindAdViewToContainer. layoutParams.width: " +
                    layoutParams.width + ", layoutParams.height: " + layoutParams.height);
        } else {
            Logger.d(GDTSDKWrapper.getLogTag(), "bindAdViewToContainer. layoutParams is null");
        }
        NativeAdContainer container = new NativeAdContainer(context);
        container.setLayoutParams(adLayoutParams);
        container.addView(adView);

        FrameLayout.LayoutParams gdtAdLogoParams = binder.getGdtAdLogoParams();
        boolean needSetPadding = true;
        // Debug builds can switch off logo sizing through a system property, which passes the
        // binder's params, possibly null, to the SDK as given.
        if (Logger.DEBUG) {
            // debug
            needSetPadding = Device.getBooleanProperty("debug.reaper.check.gdtlogo", true);
        }
        if (needSetPadding) {
            if (gdtAdLogoParams != null) {
                Logger.d(GDTSDKWrapper.getLogTag(), "bindAdViewToContainer. custom already set " +
                        "gdtAdLogoParams, width: " + gdtAdLogoParams.width +
                        ", height: " + gdtAdLogoParams.height);
                if (gdtAdLogoParams.width <= 0) {
                    int width = ScreenUtils.dp2px(context, 46.0F);
                    Logger.d(GDTSDKWrapper.getLogTag(), "bindAdViewToContainer. " +
                            "gdtAdLogoParams.width <= 0, reset value: " + width);
                    // The params object returned by the binder is modified in place, not copied.
                    gdtAdLogoParams.width = width;
                } else {
                    Logger.d(GDTSDKWrapper.getLogTag(), "bindAdViewToContainer. " +
                            "gdtAdLogoParams.width > 0, not reset value");
                }
                if (gdtAdLogoParams.height <= 0) {
                    int height = ScreenUtils.dp2px(context, 14.0F);
                    Logger.d(GDTSDKWrapper.getLogTag(), "bindAdViewToContainer. " +
                            "gdtAdLogoParams.height <= 0, reset value: " + height);
                    gdtAdLogoParams.height = height;
                } else {
                    Logger.d(GDTSDKWrapper.getLogTag(), "bindAdViewToContainer. " +
                            "gdtAdLogoParams.height > 0, not reset value");
                }
            } else {
                Logger.d(GDTSDKWrapper.getLogTag(), "bindAdViewToContainer. custom not " +
                        "set gdtAdLogoParams, set reaper default gdtAdLogoParams");
                gdtAdLogoParams = StatusBarUtils.getDefaultGdtLogoParams(
                        this.unifiedListener.requester.wrapper.appContext);
            }
        }

        // The SDK binding runs before the media view is bound; the media step is skipped when no
        // MediaView was created.
        nativeUnifiedADData.bindAdToView(context, container, gdtAdLogoParams, clickableViews);
        if (mediaView != null) {
            GDTSDKWrapper.bindMediaView(unifiedListener.requester.wrapper, nativeUnifiedADData,
                    mediaView);
        }
        return container;
    }
}
