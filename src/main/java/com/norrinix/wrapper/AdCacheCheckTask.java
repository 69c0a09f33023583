/*
 * Polls whether a Baidu full-screen video ad can be shown. If the ad reports not ready and the
 * listener has no successful download recorded, it calls back into checkAdCached, which may
 * schedule the next round. Otherwise it posts NestedRenderSuccessTask to the main thread.
 */
package com.norrinix.wrapper;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.norrinix.AdInfo2;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

/**
 * 轮循检查，查到缓存或达到上限即可
 */
public class AdCacheCheckTask implements Runnable {
    public final BaiduInteractionAdCallback interactionCallback;

    public final FullScreenVideoAd ad;
    public final InteractionExpressAdCallBack back;

    public final AdInfo2 adInfo;

    public AdCacheCheckTask(BaiduInteractionAdCallback interactionCallback, FullScreenVideoAd ad, InteractionExpressAdCallBack back, AdInfo2 adInfo) {
        this.interactionCallback = interactionCallback;
        this.ad = ad;
        this.back = back;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        // This is the same readiness test renderView uses, so the first check and every later
        // round end in the same way.
        if (!ad.isReady() && !interactionCallback.listener.downloadSucceeded) {
            interactionCallback.checkAdCached(ad, adInfo, back);
            return;
        }

        MainThreadPoster.post(new NestedRenderSuccessTask(this));
    }
}
