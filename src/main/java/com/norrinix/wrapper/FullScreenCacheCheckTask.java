/*
 * Polls whether a full-screen video ad is ready to show. When run, it posts
 * FullScreenRenderSuccessTask to the main thread if the ad reports itself enabled. Otherwise it
 * asks the load listener to schedule another check of itself, so the check repeats while
 * isAdEnable stays false. The success task reads its four fields back from this object.
 */
package com.norrinix.wrapper;

import com.norrinix.AdInfo2;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.MainThreadPoster;
import com.kwad.sdk.api.KsFullScreenVideoAd;

public class FullScreenCacheCheckTask implements Runnable {
    final FullScreenVideoAdLoadListener loadListener;
    final KsFullScreenVideoAd ad;
    final InteractionExpressAdCallBack callback;
    final AdInfo2 adInfo;

    public FullScreenCacheCheckTask(
            FullScreenVideoAdLoadListener loadListener,
            KsFullScreenVideoAd ad,
            InteractionExpressAdCallBack callback,
            AdInfo2 adInfo) {
        this.loadListener = loadListener;
        this.ad = ad;
        this.callback = callback;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        if (ad.isAdEnable()) {
            MainThreadPoster.post(new FullScreenRenderSuccessTask(this));
        } else {
            FullScreenVideoAdLoadListener.checkAdCachedFor(loadListener, ad, adInfo, callback);
        }
    }
}
