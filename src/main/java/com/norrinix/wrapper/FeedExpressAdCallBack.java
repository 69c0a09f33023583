/*
 * Exposes one loaded feed ad to the app through NativeExpressAdCallBack. It builds the ad's view
 * from the requester's application context with video sound off, reports rendering through
 * KsAdRequester.notifyExpressRender, and passes bidding wins and losses back to the ad. Several
 * methods check isDestroyed first. A destroyed callback returns no view and skips rendering, while
 * release and the dislike setup overloads only log in any state. The AdInfoBase was given the same
 * params as the AdInfo2 at load time.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.wrapper.KSSDKWrapper.KsAdRequester;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class FeedExpressAdCallBack extends NativeExpressAdCallBack {
    /**
     * adInfoBase is returned by getAdInfo and supplies the uuid. adInfo travels with the show
     * event and with the render notification.
     */
    public final AdInfoBase adInfoBase;
    public final KsFeedAd feedAd;
    public final FeedAdLoadListener feedListener;
    public final AdInfo2 adInfo;
    public FeedExpressAdCallBack(
            FeedAdLoadListener feedListener,
            KsFeedAd feedAd,
            AdInfoBase adInfoBase,
            AdInfo2 adInfo) {
        this.feedListener = feedListener;
        this.feedAd = feedAd;
        this.adInfoBase = adInfoBase;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfoBase getAdInfo() {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getAdInfo");
        return adInfoBase;
    }

    @Override
    public View getExpressAdView() {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestFeedAd renderAdView");
        // The application context is checked with Preconditions.checkNotNull before any view is
        // built.
        Preconditions.checkNotNull(this.feedListener.requester.wrapper.appContext,
                "context不能为null");
        // A destroyed callback returns null instead of a view, so callers must handle a missing
        // view; the context check above runs before this.
        if (isDestroyed()) {
            Logger.debug(KSSDKWrapper.getLogTag(), "requestNativeAd renderAdView isDestroyed return null");
            return null;
        }
        // get feed view
        View view = feedAd.getFeedView(this.feedListener.requester.wrapper.appContext);
        // Sound is turned off twice, once directly on the ad and once through the play config,
        // before the view is returned.
        feedAd.setVideoSoundEnable(false);
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(false).build();
        feedAd.setVideoPlayConfig(videoPlayConfig);
        // A RewardShowEvent with adInfo is dispatched every time a view is built, so repeated
        // calls dispatch repeated events.
        EventDispatcher.getInstance().dispatch(this.feedListener.requester.wrapper.appContext,
                new RewardShowEvent(adInfo));
        return view;
    }

    @Override
    public String getUUID() {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getUUID");
        return adInfoBase.getUuid();
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the inherited check with 60, the same value the draw ad callback uses.
        return isAdValidity(60);
    }

    @Override
    public void releaseAd() {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.releaseAd");
        // Release frees nothing; the destroyed check only adds a second log line.
        if (isDestroyed()) {
            Logger.debug(KSSDKWrapper.getLogTag(),
                    "requestExpressFeedAd nativeExpressAdCallBack.releaseAd"
                            + " isDestroyed ignore");
        }
    }

    @Override
    public void renderView() {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.renderView");
        if (isDestroyed()) {
            Logger.debug(KSSDKWrapper.getLogTag(),
                    "requestExpressFeedAd nativeExpressAdCallBack.render"
                            + " isDestroyed ignore");
            return;
        }
        // Rendering goes through the requester with this callback, the policy's listener and
        // adInfo, rather than calling the app listener directly as the draw ad callback does.
        KsAdRequester.notifyExpressRender(feedListener.requester, this,
                feedListener.policy.getListener(), adInfo);
    }

    @Override
    public void sendLossNotification(int price, int reason,
            String adnId) {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestFeedAd#sendLossNotification " +
                "price: " + price + ", reason: " + reason + ", adnId: " + adnId);
        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
        // The price the ad lost at is sent as winEcpm, and the reason code is turned into a loss
        // reason together with the SDK name.
        adExposureFailedReason.winEcpm = price;
        // The loss price goes into winEcpm. The reason code is passed to AdInfoReporter.getLossReason with the
        // SDK name.
        feedAd.reportAdExposureFailed(
                AdInfoReporter.getLossReason(feedListener.requester.wrapper.getSdkName(),
                        reason), adExposureFailedReason);
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestFeedAd#sendWinNotification " +
                "price: " + price + ", secondPrice: " + secondPrice);
        // A positive second price is charged, otherwise the ad's own price: price 200 with
        // secondPrice 180 sets 180, and secondPrice 0 sets 200.
        feedAd.setBidEcpm(secondPrice > 0 ? secondPrice : price);
    }

    @Override
    public void setDislikeContext(Activity activity) {
        // Neither dislike setup overload uses the activity or the listener; each one only logs
        // when the callback is destroyed.
        if (isDestroyed()) {
            Logger.debug(KSSDKWrapper.getLogTag(), "requestExpressFeedAd "
                    + "nativeExpressAdCallBack.setDislikeContext"
                    + " isDestroyed ignore");
        }
    }

    @Override
    public void setDislikeContext(Activity activity, OnDislikeListener listener) {
        if (isDestroyed()) {
            Logger.debug(KSSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack"
                    + ".setDislikeContext"
                    + " isDestroyed ignore");
        }
    }
}
