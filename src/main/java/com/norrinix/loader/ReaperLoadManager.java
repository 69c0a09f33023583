/*
 * Declares one entry point per ad format, most of them in two overloads where one also takes an
 * Activity. Each load pairs an ad-space type, which carries the position id and the format's
 * options, with the listener type that hears its results.
 */
package com.norrinix.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.AppDialogClickListener;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.ExtendDesktopInsertAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeDrawFeedAdListener;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.NormalAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SplashViewListener;
import com.norrinix.loader.listener.StreamAdListener;
import com.norrinix.loader.policy.SupperPolicy;

/**
 * The SDK's public load API: ReaperAdSDK.getLoadManager(). Each load tells its listener on the
 * main thread.
 */
public interface ReaperLoadManager {
    void ignoreNoviceProtection(boolean ignore);

    /**
     * The int comes back from this call, while the user's choice reaches the listener's
     * onButtonClick as 1 (confirmed) or 2 (cancelled).
     */
    int showOpenOrInstallAppDialog(AppDialogClickListener listener);

    /**
     * Express loads take a ReaperExpressAdSpace, whose dp width and height (0 when unset) give the
     * size of the rendered view.
     */
    void loadBannerAd(ReaperExpressAdSpace adSpace, BannerAdListener bannerAdListener);

    void loadBannerAd(ReaperExpressAdSpace adSpace, Activity activity, BannerAdListener bannerAdListener);

    /**
     * The template, its size and the dislike flag all come from the ad space, not from the
     * listener.
     */
    void loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, BannerPositionAdListener bannerPositionAdListener);

    void loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, Activity activity, BannerPositionAdListener bannerPositionAdListener);

    void loadDrawVideoAd(ReaperExpressAdSpace adSpace, DrawFeedExpressAdListener drawFeedExpressAdListener);

    void loadDrawVideoAd(ReaperExpressAdSpace adSpace, Activity activity, DrawFeedExpressAdListener drawFeedExpressAdListener);

    void loadExpressFeedAd(ReaperExpressAdSpace adSpace, NativeExpressAdListener nativeExpressAdListener);

    void loadExpressFeedAd(ReaperExpressAdSpace adSpace, Activity activity, NativeExpressAdListener nativeExpressAdListener);

    /**
     * The only load without an ad space, and its listener hears nothing but onFailed.
     */
    void loadExtendInsertAd(ExtendDesktopInsertAdListener extendDesktopInsertAdListener);

    void loadInteractionAd(ReaperAdSpace adSpace, InteractionExpressAdListener interactionExpressAdListener);

    void loadInteractionAd(ReaperAdSpace adSpace, Activity activity, InteractionExpressAdListener interactionExpressAdListener);

    void loadMaterialAd(ReaperAdSpace adSpace, NormalAdListener normalAdListener);

    /**
     * The SupperPolicy carries the listener, so none is passed here.
     */
    void loadMultiTypeAd(ReaperAdSpace adSpace, SupperPolicy supperPolicy);

    void loadMultiTypeAd(ReaperAdSpace adSpace, Activity activity, SupperPolicy supperPolicy);

    void loadNativeAd(ReaperAdSpace adSpace, NativeAdListener nativeAdListener);

    void loadNativeAd(ReaperAdSpace adSpace, Activity activity, NativeAdListener nativeAdListener);

    /**
     * This load has no overload without an Activity.
     */
    void loadNativeDrawFeedAd(ReaperExpressAdSpace adSpace, Activity activity, NativeDrawFeedAdListener drawFeedAdListener);

    /**
     * Results come to one callback rather than a list, and the space adds orientation and server
     * check options.
     */
    void loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace, RewardedVideoAdListener rewardedVideoAdListener);

    void loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace, Activity activity, RewardedVideoAdListener rewardedVideoAdListener);

    /**
     * Needs the Activity and the container the ad goes into, and a failure comes through
     * onSplashAdFailed rather than AdListener.onFailed.
     */
    void loadSplashAd(ReaperSplashAdSpace adSpace, Activity activity, ViewGroup container, SplashViewListener splashViewListener);

    void loadStreamAd(ReaperAdSpace adSpace, StreamAdListener streamAdListener);

    void loadStreamAd(ReaperAdSpace adSpace, Activity activity, StreamAdListener streamAdListener);

    /**
     * Takes only a position id: there is no listener and no result.
     */
    void reportPV(String posId);
}
