package com.norrinix;

import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;

/**
 * Hands the ad and listener of a combined reward video to the screen that shows it.
 */
public class AdCacheHelper {
    public static NativeAdCallBack nativeAd;
    public static RewardedVideoAdListener listener;

    public static void cacheNativeAd(NativeAdCallBack ad) {
        nativeAd = ad;
    }

    public static void cacheListener(RewardedVideoAdListener rewardedVideoAdListener) {
        listener = rewardedVideoAdListener;
    }
}
