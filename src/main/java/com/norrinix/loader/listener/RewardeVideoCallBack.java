/*
 * Abstract, so each subclass answers whether its video is loaded and shows it in the given
 * Activity.
 */
package com.norrinix.loader.listener;

import android.app.Activity;

/**
 * A loaded reward (or full-screen) video.
 */
public abstract class RewardeVideoCallBack extends BiddingAdCallBack {
    public abstract boolean isRewardedVideoAdLoaded();

    public abstract void showRewardedVideoAd(Activity activity);

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isSupportServerSideVerification() {
        return false;
    }
}
