/*
 * Exposes one loaded draw ad to the app through DrawFeedExpressAdCallBack. The view comes from the
 * ad using the requester's application context, and the uuid comes from the AdInfoBase built at
 * load time. Bidding wins and losses are passed back to the ad. Rendering reports success to the
 * app listener straight away without building anything.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.norrinix.Logger;
import com.norrinix.AdInfoReporter;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class DrawFeedExpressAdCallBack2 extends DrawFeedExpressAdCallBack {
    public final DrawAdLoadListener loadListener;
    public final AdInfoBase adInfoBase;
    public final KsDrawAd drawAd;

    public DrawFeedExpressAdCallBack2(DrawAdLoadListener loadListener,
            KsDrawAd drawAd, AdInfoBase adInfoBase) {
        this.loadListener = loadListener;
        this.drawAd = drawAd;
        this.adInfoBase = adInfoBase;
    }

    @Override
    public View getExpressAdView() {
        return drawAd.getDrawView(
                loadListener.requester.wrapper.appContext);
    }

    @Override
    public String getUUID() {
        return adInfoBase.getUuid();
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the inherited isAdValidity with the value 60.
        return isAdValidity(60);
    }

    /**
     * Release and video resume are empty for this ad type.
     */
    @Override
    public void releaseAd() {
    }

    @Override
    public void renderView() {
        // onRenderSuccess is called directly on the calling thread, not posted through
        // MainThreadPoster the way clicks and shows are.
        loadListener.listener
                .onRenderSuccess(DrawFeedExpressAdCallBack2.this);
    }

    @Override
    public void resumeVideo() {
    }

    @Override
    public void sendLossNotification(int price, int reason,
            String adnId) {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestDrawFeedExpressAd#sendLossNotification " +
                "price: " + price + ", reason: " + reason + ", adnId: " + adnId);
        // The price the ad lost at is sent as winEcpm, and the reason code is turned into a loss
        // reason together with the SDK name.
        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
        // The loss price goes into winEcpm. The reason code is passed to AdInfoReporter.getLossReason together
        // with the SDK name.
        adExposureFailedReason.winEcpm = price;
        drawAd.reportAdExposureFailed(
                AdInfoReporter.getLossReason(loadListener.requester.wrapper.getSdkName(), reason),
                adExposureFailedReason);
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestDrawFeedExpressAd#sendWinNotification " +
                "price: " + price + ", secondPrice: " + secondPrice);
        // A positive second price is charged, otherwise the ad's own price: price 200 with
        // secondPrice 150 sets 150, and secondPrice 0 sets 200.
        drawAd.setBidEcpm(secondPrice > 0 ? secondPrice : price);
    }
}
