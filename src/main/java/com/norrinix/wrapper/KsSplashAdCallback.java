/*
 * Wraps one loaded splash ad from the ad SDK and puts it on screen. showSplashAd validates the
 * splash view through ReaperSplashManager and clears the policy's container. It then gets the SDK
 * view wired to a KsSplashInteractionListener, nests that view in a full-size FrameLayout and,
 * when enabled, posts an overlay cover. Bidding results go back to the SDK ad in the same way as
 * in the interstitial wrapper.
 */
package com.norrinix.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdSenseEntry;
import com.norrinix.AdSessionTracker;
import com.norrinix.AdSource;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.ReaperSplashManager;
import com.norrinix.loader.listener.SplashAdCallBack;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsSplashAdCallback extends SplashAdCallBack {

    public final KsSplashScreenAd ad;
    public final AdInfo2 adInfo;
    public final SplashScreenAdLoadListener loadListener;

    public KsSplashAdCallback(SplashScreenAdLoadListener loadListener,
                         KsSplashScreenAd ad, AdInfo2 adInfo) {
        this.loadListener = loadListener;
        this.ad = ad;
        this.adInfo = adInfo;
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the base-class check with the fixed argument 60.
        return isAdValidity(60);
    }

    @Override
    public void sendLossNotification(int winEcpm, int reason, String adnId) {
        Logger.debug(KSSDKWrapper.getLogTag(),
                "requestNativeAd#sendLossNotification price: " + winEcpm
                        + ", reason: " + reason + ", adnId: " + adnId);
        // AdInfoReporter maps the numeric reason to the SDK loss code, and the reason object
        // carries the winning price.
        AdExposureFailedReason reasonObject = new AdExposureFailedReason();
        reasonObject.winEcpm = winEcpm;
        ad.reportAdExposureFailed(
                AdInfoReporter.getLossReason(
                        loadListener.requester.wrapper.getSdkName(), reason), reasonObject);
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        Logger.debug(KSSDKWrapper.getLogTag(),
                "requestNativeAd#sendWinNotification price: " + price
                        + ", secondPrice: " + secondPrice);
        // Uses the second price when it is positive: 800 with 600 sets 600, and 800 with 0 sets
        // 800.
        ad.setBidEcpm(secondPrice > 0 ? secondPrice : price);
    }

    @Override
    public void showSplashAd() {
        // 获取开屏配置并检查是否支持开屏
        final AdSenseEntry adSense = adInfo.getAdSenseEntry();
        AdSource source = adSense.getOpenConf(true);
        // A missing open config gives an empty source name instead of null.
        String sourceName = source != null ? source.getSourceName() : "";
        ReaperSplashManager.getInstance()
                .checkSplashViewValid(loadListener.activity, loadListener.policy,
                        sourceName, adInfo);
        ViewGroup container = loadListener.policy.getAdContainer();
        // Without a container the method returns before the view is built, so no present callback
        // and no show event are sent.
        if (container == null) {
            return;
        }
        // 显示开屏广告之前先清除容器里之前可能已有的各种View
        container.removeAllViews();
        // 开屏广告回调由SplashInteractionListener2负责
        final View adView = ad.getView(loadListener.activity,
                new KsSplashInteractionListener(this));
        if (loadListener.listener != null) {
            // The present callback is posted before the view is attached, and it is skipped when
            // no app listener is set.
            MainThreadPoster.post(new KsSplashPresentRunnable(this));
        }
        FrameLayout contentPanel = new FrameLayout(loadListener.activity);
        contentPanel.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(contentPanel);
        // 先添加广告View
        contentPanel.addView(adView);
        AdSessionTracker openBtnTracker = adInfo.getAdSenseEntry().getOpenBtnConf();
        boolean shouldReplaceCover = openBtnTracker != null
                && openBtnTracker.isEnabled();
        if (shouldReplaceCover) {
            // Posting on adView defers the cover to a later main-thread turn after adView has been
            // added; the cover is placed inside adView itself.
            adView.post(new SplashCoverRunnable(this, container, openBtnTracker, adView));
        }
        // The show event is dispatched last, once the ad view is in the container.
        EventDispatcher.getInstance().dispatch(loadListener.requester.wrapper.appContext, new RewardShowEvent(adInfo));
    }
}
