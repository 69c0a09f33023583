/*
 * One delayed step of the interstitial readiness poll. Each run either posts the render-success
 * callback to the main thread once the ad is ready, or hands control back to the owner so another
 * check can be scheduled.
 */
package com.norrinix.wrapper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.norrinix.AdInfo2;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class AdReadyCheckTask implements Runnable {
    final InteractionExpressAdCallBack callback;
    final AdInfo2 adInfo;
    private final ExpressInterstitialAd expressAd;
    final InteractionAdCallBack owner;

    public AdReadyCheckTask(final InteractionAdCallBack owner,
            final ExpressInterstitialAd expressAd,
            final InteractionExpressAdCallBack callback,
            final AdInfo2 adInfo) {
        this.owner = owner;
        this.expressAd = expressAd;
        this.callback = callback;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        // The shared ready flag also counts as ready. Otherwise the owner's checkAdCached applies
        // its download-failure and attempt-limit guards before it schedules the next check.
        if (expressAd.isReady() || owner.listener.ready) {
            MainThreadPoster.post(new RenderSuccessRetryTask(this));
            return;
        }
        InteractionAdCallBack.retryCheckAdCached(owner, expressAd, adInfo, callback);
    }
}
