/*
 * Runs the GDT network through each ad type GDTSDKWrapper serves, using positions built with pos
 * from an ad type and a code id. Most tests load, check the ad with assertPolicy against a number
 * fixed per ad type, then show it. They then verify show, click and close callbacks, often with
 * showClickAndClose and a close label. new_inter_express is exercised twice, once as a rewarded
 * video and once as an interstitial. The last test expects each type to fail when given an empty
 * code id.
 */
package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdTestBase;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;

import org.junit.Test;

import java.util.List;

/** The GDT network (guangdiantong) through ReaperAdSDK, for every ad type GDTSDKWrapper serves. */
public class GDTWrapperTest extends AdTestBase {
    public GDTWrapperTest() {
        super("gdt_", "guangdiantong");
    }

    @Test
    public void splashShowsInItsContainerClicksAndIsSkipped() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "g1")), activity, container,
                listener(SplashViewListener.class));
        showClickAndClose(null, "onSplashAdShow", "onSplashAdClick", "Skip", "onSplashAdDismiss");
    }

    @Test
    public void rewardVideoAndRewardInterstitialShowRewardAndClose() throws Exception {
        // video_adv and new_inter_express both load through loadRewardedVideoAd and must each
        // cache, show, reward and close.
        for (String type : new String[]{"video_adv", "new_inter_express"}) {
            manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos(type, "g2")), activity,
                    listener(RewardedVideoAdListener.class));
            RewardeVideoCallBack ad = await("onRewardVideoAdLoad");
            // assertPolicy takes a number fixed per ad type: 5 for rewarded, 8 for interstitial, 7
            // for express feed and 3 for native.
            assertPolicy(ad, 5);
            await("onRewardVideoCached");
            ad.showRewardedVideoAd(activity);
            await("onAdClose");
            assertTrue(events.toString(), events.containsAll(List.of("onAdShow", "onRewardVerify")));
        }
    }

    @Test
    public void interactionAndFullScreenInterstitialShowClickAndClose() throws Exception {
        for (String type : new String[]{"interaction_expres", "new_inter_express"}) {
            manager.loadInteractionAd(new ReaperAdSpace(pos(type, "g3")), activity,
                    listener(InteractionExpressAdListener.class));
            InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
            assertPolicy(ad, 8);
            // Unlike the express feed, no render call is made here: onRenderSuccess must follow
            // the load on its own.
            await("onRenderSuccess");
            assertTrue(ad.showInteractionExpressAd(activity));
            showClickAndClose(null, "onAdShow", "onAdClicked", "×", "onAdClosed");
            assertEquals(ad, args.get("onAdClosed"));
        }
    }

    @Test
    public void expressFeedRendersShowsClicksAndIsDisliked() throws Exception {
        manager.loadExpressFeedAd(new ReaperExpressAdSpace(pos("native_express", "g4")), activity,
                listener(NativeExpressAdListener.class));
        NativeExpressAdCallBack ad = await("onNativeExpressAdLoaded");
        assertPolicy(ad, 7);
        ad.renderView();
        await("onRenderSuccess");
        // The express feed passes its own view and closes with the × label, which must report
        // onDislike for this ad rather than a close.
        showClickAndClose(ad.getExpressAdView(), "onAdShow", "onAdClicked", "×", "onDislike");
        assertEquals(ad, args.get("onDislike"));
    }

    @Test
    public void nativeAndStreamAdsRenderShowAndClick() throws Exception {
        // original_adv and native_stream both load through loadNativeAd and render into the same
        // platform layout.
        for (String type : new String[]{"original_adv", "native_stream"}) {
            manager.loadNativeAd(new ReaperAdSpace(pos(type, "g5")), activity, listener(NativeAdListener.class));
            SimpleNativeAdCallBack ad = await("onAdLoadedNative");
            assertPolicy(ad, 3);
            ViewGroup view = (ViewGroup) ad.renderAdView(activity, new NativeViewBinder()
                    .setLayoutId(android.R.layout.activity_list_item).setTitleTextView(android.R.id.text1),
                    listener(NativeAdRenderListener.class));
            activity.setContentView(view);
            // After the show, the click goes to the first child of the rendered view's first
            // child, where the click is expected to be handled.
            await("onNativeAdShow");
            ((ViewGroup) view.getChildAt(0)).getChildAt(0).performClick();
            assertEquals(ad, await("onNativeAdClick"));
        }
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
        // Each ad type is given an empty code id; each load must end in onFailed, and the splash
        // in onSplashAdFailed.
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "")), activity,
                listener(RewardedVideoAdListener.class));
        await("onFailed");
        manager.loadInteractionAd(new ReaperAdSpace(pos("interaction_expres", "")), activity,
                listener(InteractionExpressAdListener.class));
        await("onFailed");
        manager.loadExpressFeedAd(new ReaperExpressAdSpace(pos("native_express", "")), activity,
                listener(NativeExpressAdListener.class));
        await("onFailed");
        manager.loadNativeAd(new ReaperAdSpace(pos("original_adv", "")), activity, listener(NativeAdListener.class));
        await("onFailed");
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "")), activity, new FrameLayout(activity),
                listener(SplashViewListener.class));
        await("onSplashAdFailed");
    }
}
