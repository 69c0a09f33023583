/*
 * Wraps one loaded interstitial ad from the ad SDK as the app-facing InteractionExpressAdCallBack.
 * Bidding results go back to the SDK ad: a win sets its bid price, and a loss reports an exposure
 * failure carrying the winning price. renderView hands the render-success callback to the main
 * thread. showInteractionAd builds a play config from the request's mute flag and the Activity's
 * orientation, then starts playback. The loadListener supplies the request, the wrapper's app
 * context and the app listener that the posted tasks use.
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
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class InteractionAdCallbackImpl extends
        InteractionExpressAdCallBack {

    public final InterstitialAdLoadListener loadListener;
    public final KsInterstitialAd ad;
    public final AdInfo2 adInfo;

    public InteractionAdCallbackImpl(InterstitialAdLoadListener loadListener,
                              KsInterstitialAd ad, AdInfo2 adInfo) {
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
        // The winning price travels in the reason object, and AdInfoReporter maps the numeric
        // reason to the SDK loss code for this wrapper's SDK name.
        AdExposureFailedReason reasonObject = new AdExposureFailedReason();
        reasonObject.winEcpm = winEcpm;
        ad.reportAdExposureFailed(
                AdInfoReporter.getLossReason(
                        loadListener.adRequester.wrapper.getSdkName(), reason), reasonObject);
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        Logger.debug(KSSDKWrapper.getLogTag(),
                "requestNativeAd#sendWinNotification price: " + price
                        + ", secondPrice: " + secondPrice);
        // Uses the second price when it is positive: price 500 with secondPrice 300 sets 300, and
        // secondPrice 0 falls back to 500.
        ad.setBidEcpm(secondPrice > 0 ? secondPrice : price);
    }

    @Override
    public void renderView() {
        Logger.debug(KSSDKWrapper.getLogTag(),
                "requestInteractionExpressAd onInterstitialAdLoad#renderView");
        // 回调广告渲染成功
        if (loadListener.listener != null) {
            // This object is passed both as owner and as the callback given to onRenderSuccess;
            // nothing is posted when no app listener is set.
            MainThreadPoster.post(new InteractionRenderRunnable(this, this));
        }
    }

    @Override
    public void releaseAd() {
        Logger.debug(KSSDKWrapper.getLogTag(),
                "requestInteractionExpressAd onInterstitialAdLoad#releaseAd");
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        // A muted request turns video sound off.
        boolean videoSoundEnable = !this.loadListener.adRequester.request.isMute();
        Logger.debug(KSSDKWrapper.getLogTag(),
                "requestInteractionExpressAd onInterstitialAdLoad#showInteractionAd. uuid: " + adInfo.getUuid()
                        + ", volumeOn : " + videoSoundEnable);
        // A destroyed ad returns false without dispatching the show event or calling the SDK.
        if (isDestroyed()) {
            Logger.debug(KSSDKWrapper.getLogTag(),
                    "requestInteractionExpressAd onInterstitialAdLoad#showInteractionAd isDestroyed ignore");
            return false;
        }
        EventDispatcher.getInstance().dispatch(loadListener.adRequester.wrapper.appContext, new RewardShowEvent(adInfo));
        // Landscape is chosen only when the requested orientation is exactly
        // SCREEN_ORIENTATION_LANDSCAPE; any other value, including the sensor landscape variants,
        // gives false.
        KsVideoPlayConfig videoConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(videoSoundEnable)
                .skipThirtySecond(false)
                .showLandscape(
                        activity.getRequestedOrientation()
                                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .build();
        ad.showInterstitialAd(activity, videoConfig);
        return true;
    }
}
