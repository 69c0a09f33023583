/*
 * Wraps one loaded TTRewardVideoAd for the host. Showing it starts the ad in the given activity,
 * then dispatches a RewardShowEvent carrying the load listener's AdInfo2, using the requester's
 * application context. It counts as loaded while the ad is non-null and reports support for
 * server-side verification.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;

/**
 * Callback for a loaded reward video ad.
 */

public class TtRewardVideoCallBack extends SimpleRewardVideoCallBack {

    public final RewardVideoLoadListener rewardLoadListener;
    public final TTRewardVideoAd ad;

    public TtRewardVideoCallBack(RewardVideoLoadListener rewardLoadListener, TTRewardVideoAd ad) {
        this.rewardLoadListener = rewardLoadListener;
        this.ad = ad;
    }

    @Override
    public boolean isAdValidity() {
        return super.isAdValidity(60);
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return ad != null;
    }

    @Override
    public void showRewardedVideoAd(Activity activity) {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestRewardVideoAd showRewardedVideoAd. uuid: " + rewardLoadListener.adInfo.getUuid());
        // The show event is dispatched right after this call returns, without waiting for any show
        // callback from the ad.
        ad.showRewardVideoAd(activity);

        // Send event
        EventDispatcher.getInstance().dispatch(rewardLoadListener.adRequester.wrapper.appContext, new RewardShowEvent(rewardLoadListener.adInfo));
    }

    @Override
    public boolean isSupportServerSideVerification() {
        return true;
    }
}
