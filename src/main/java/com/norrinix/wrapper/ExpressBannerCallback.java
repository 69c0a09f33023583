/*
 * Wraps one loaded SDK banner as the BannerExpressAdCallBack handed out by a load, exposing its ad
 * info, a lazily built sized view, release and rendering. Rendering is resolved through the owning
 * BannerLoadCallback. renderView reports success at once if the loader's renderSuccess flag is
 * already set; otherwise it starts a chain of delayed CheckRenderRunnable polls. The chain ends
 * with a success callback or when the loader's shared counter runs out. Success callbacks are
 * posted through MainThreadPoster and fetch the view through getExpressAdView.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdInfo2;
import com.norrinix.AsyncHandler;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.ScreenUtils;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.BannerExpressAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;
import com.mcto.sspsdk.IQyBanner;

public class ExpressBannerCallback extends BannerExpressAdCallBack {
    public final BannerLoadCallback loader;
    public final IQyBanner banner;
    public final AdInfoBase base;
    public final AdInfo2 adInfo;

    public ExpressBannerCallback(BannerLoadCallback loader, IQyBanner banner, AdInfoBase base,
                                 AdInfo2 adInfo) {
        this.loader = loader;
        this.banner = banner;
        this.base = base;
        this.adInfo = adInfo;
    }

    // Gives other classes access to the private render check.
    public static void checkRenderResultFor(ExpressBannerCallback express, AdInfo2 info, BannerExpressAdCallBack callback) {
        express.checkRenderResult(info, callback);
    }

    @Override
    public AdInfoBase getAdInfo() {
        return base;
    }

    @Override
    public View getExpressAdView() {
        // The layout is built once and cached in mAdView, so later calls return the same layout;
        // after destruction, a view that was never built stays null.
        if (mAdView == null && !isDestroyed()) {
            // The policy's width and height are in dp and are converted to pixels with the app
            // context. This gives the wrapper a fixed size, while the SDK banner view fills it
            // through MATCH_PARENT.
            int width = ScreenUtils.dp2px(loader.owner.wrapper.appContext, loader.policy.getViewWidth());
            int height = ScreenUtils.dp2px(loader.owner.wrapper.appContext, loader.policy.getViewHeight());
            Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getExpressAdView width: " + width + ", height: " + height);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            FrameLayout layout;
            // The loader's Activity is preferred as the layout context, with the application
            // context as the fallback when none was given.
            if (loader.activity != null) {
                layout = new FrameLayout(loader.activity);
            } else {
                layout = new FrameLayout(loader.owner.wrapper.appContext);
            }

            layout.setLayoutParams(layoutParams);
            layout.addView(banner.getBannerView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdView = layout;
        }
        return mAdView;
    }

    @Override
    public String getUUID() {
        return base.getUuid();
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(45);
    }

    @Override
    public void releaseAd() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad releaseAd");

        if (isDestroyed()) {
            Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad releaseAd isDestroyed ignore");
            return;
        }

        // The cached wrapper is cleared first so no caller receives the layout around the banner
        // that is about to be destroyed.
        setExpressAdView(null);
        banner.destroy();
    }

    @Override
    public void renderView() {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad renderView");

        if (isDestroyed()) {
            Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad render isDestroyed ignore");
            return;
        }

        // Polling is skipped when render success has already arrived, and success is reported
        // directly through RenderSuccessRunnable. Without a listener, nothing is reported.
        if (loader.renderSuccess) {
            if (loader.listener != null) {
                MainThreadPoster.post(new RenderSuccessRunnable(this, this));
            }
            return;
        }

        checkRenderResult(adInfo, this);
    }

    @Override
    public void setDislikeContext(Activity context) {
        setDislikeContext(context, null);
    }

    @Override
    public void setDislikeContext(Activity context, OnDislikeListener dislikeListener) {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isNull: " + (context == null));

        if (isDestroyed()) {
            Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isDestroyed ignore");
        }
    }

    // Polls every 500 ms until the banner reports render success, at most 30 times.
    private void checkRenderResult(final AdInfo2 info, final BannerExpressAdCallBack callback) {
        Logger.d(IQYSDKWrapper.getLogTag(), "checkRenderResult. uuid: " + info.getUuid());
        // The counter lives on the loader rather than here, so every poll chain from the same load
        // draws on one budget of 30. Once that budget is spent, later renderView calls schedule
        // nothing.
        if (loader.checkTimes >= loader.maxCheckTimes) {
            Logger.d(IQYSDKWrapper.getLogTag(), "checkRenderResult.checkTimes has reached 30, uuid:" + info.getUuid());
            return;
        }

        loader.checkTimes++;

        AsyncHandler.postDelayed(new CheckRenderRunnable(this, callback, info), 500L);
    }
}
