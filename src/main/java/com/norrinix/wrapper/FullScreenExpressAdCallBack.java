/*
 * Wraps one loaded full-screen video ad as the handle the app uses to render it, bid with it and
 * show it. renderView either posts a render-success callback or starts the load listener's polling
 * until the ad is enabled. The bid notifications pass prices to the ad object. showInteractionAd
 * dispatches a RewardShowEvent and then plays the video, taking sound from the request and
 * orientation from the activity. All methods reach the shared request state through
 * loadListener.adRequester.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class FullScreenExpressAdCallBack extends InteractionExpressAdCallBack {
    final FullScreenVideoAdLoadListener loadListener;

    public FullScreenExpressAdCallBack(
            FullScreenVideoAdLoadListener loadListener,
            KsFullScreenVideoAd ad,
            AdInfo2 adInfo) {
        this.loadListener = loadListener;
        this.ad = ad;
        this.adInfo = adInfo;
    }

    final KsFullScreenVideoAd ad;
    final AdInfo2 adInfo;

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }

    @Override
    public void releaseAd() {
        Logger.d(KSSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad#releaseAd");
    }

    @Override
    public void renderView() {
        Logger.d(KSSDKWrapper.getLogTag(), "requestFullScreenVideo onInterstitialAdLoad#renderView");
        // With no app listener there is no one to tell, so neither the render-success post nor the
        // polling starts.
        if (loadListener.listener != null) {
            if (ad.isAdEnable()) {
                // This object is passed both as the owner, which supplies the listener and the
                // uuid, and as the callback handed to onRenderSuccess.
                MainThreadPoster.post(new InterstitialRenderSuccessTask(this, this));
            } else {
                FullScreenVideoAdLoadListener.checkAdCachedFor(loadListener, ad, adInfo, this);
            }
        }
    }

    @Override
    public void sendLossNotification(int winEcpm, int reason, String adnId) {
        Logger.d(KSSDKWrapper.getLogTag(), "requestNativeAd#sendLossNotification price: "
                + winEcpm + ", reason: " + reason + ", adnId: " + adnId);
        // The losing price is sent as winEcpm, and the reason code is first mapped through
        // AdInfoReporter for this SDK's name.
        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
        adExposureFailedReason.winEcpm = winEcpm;
        ad.reportAdExposureFailed(
                AdInfoReporter.getLossReason(loadListener.adRequester.wrapper.getSdkName(), reason),
                adExposureFailedReason
        );
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        Logger.d(KSSDKWrapper.getLogTag(),
                "requestNativeAd#sendWinNotification price: " + price + ", secondPrice: " + secondPrice);
        // The second price is used when there is one: price 300 with secondPrice 250 sets 250, and
        // price 300 with secondPrice 0 sets 300.
        ad.setBidEcpm(secondPrice > 0 ? secondPrice : price);
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        boolean volumeOn = !loadListener.adRequester.request.isMute();
        Logger.d(KSSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad#showInteractionAd. uuid: "
                + adInfo.getUuid() + ", volumeOn : " + volumeOn);
        // A destroyed callback shows nothing, dispatches no event and returns false.
        if (isDestroyed()) {
            Logger.d(KSSDKWrapper.getLogTag(), "requestInteractionExpressAd onInterstitialAdLoad#showInteractionAd isDestroyed ignore");
            return false;
        }
        EventDispatcher.getInstance().dispatch(
                loadListener.adRequester.wrapper.appContext,
                new RewardShowEvent(adInfo)
        );
        // Landscape is requested only when the activity's requested orientation is exactly
        // SCREEN_ORIENTATION_LANDSCAPE. Any other value, sensor landscape included, passes false.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(volumeOn)
                .showLandscape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .build();
        ad.showFullScreenVideoAd(activity, config);
        return true;
    }
}
