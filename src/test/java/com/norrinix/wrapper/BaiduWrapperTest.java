/*
 * Runs the Baidu network through each ad type BaiduSDKWrapper serves, using positions built with
 * pos from an ad type and a code id. Interstitial-style types are rendered and shown, then
 * showClickAndClose checks show, click and close in turn. Native ads are rendered into a platform
 * layout and clicked. The last test gives each type an empty code id and expects each load to end
 * in its failure callback.
 */
package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.norrinix.AdTestBase;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;

import org.junit.Test;

import java.util.Arrays;

/** The Baidu network through ReaperAdSDK, for every ad type BaiduSDKWrapper serves. */
public class BaiduWrapperTest extends AdTestBase {
    public BaiduWrapperTest() {
        super("bd_", "baidu_sdk");
    }

    @Test
    public void interactionAndFullScreenVideoRenderShowClickAndClose() throws Exception {
        // interaction_expres and fullscreen_videoAd share loadInteractionAd and the same render,
        // show and close flow.
        for (String type : new String[]{"interaction_expres", "fullscreen_videoAd"}) {
            manager.loadInteractionAd(new ReaperAdSpace(pos(type, "bd1")), activity,
                    listener(InteractionExpressAdListener.class));
            InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
            // Rendering is explicit: renderView must come before onRenderSuccess and the show.
            ad.renderView();
            await("onRenderSuccess");
            assertTrue(ad.showInteractionExpressAd(activity));
            showClickAndClose(null, "onAdShow", "onAdClicked", "Close", "onAdClosed");
            // args holds each callback's argument by name, and the close must name the ad that was
            // shown.
            assertEquals(ad, args.get("onAdClosed"));
        }
    }

    @Test
    public void rewardVideoShowsCompletesRewardsAndCloses() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "bd2")), activity,
                listener(RewardedVideoAdListener.class));
        RewardeVideoCallBack ad = await("onRewardVideoAdLoad");
        // Only the final close is awaited; containsAll then checks that show, completion and
        // reward happened, not their order.
        ad.showRewardedVideoAd(activity);
        await("onAdClose");
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify")));
    }

    @Test
    public void splashShowsInItsContainerClicksAndDismisses() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "bd3")), activity, container,
                listener(SplashViewListener.class));
        showClickAndClose(null, "onSplashAdShow", "onSplashAdClick", "Skip", "onSplashAdDismiss");
    }

    @Test
    public void nativeAdRendersShowsAndClicks() throws Exception {
        manager.loadNativeAd(new ReaperAdSpace(pos("original_adv", "bd4")), activity, listener(NativeAdListener.class));
        SimpleNativeAdCallBack ad = await("onAdLoadedNative");
        View view = ad.renderAdView(activity, new NativeViewBinder().setLayoutId(android.R.layout.activity_list_item)
                .setTitleTextView(android.R.id.text1), listener(NativeAdRenderListener.class));
        activity.setContentView(view);
        // Registering the rendered view for interaction comes before the show and click callbacks
        // are expected.
        ad.registerViewForInteraction();
        await("onNativeAdShow");
        view.performClick();
        assertEquals(ad, await("onNativeAdClick"));
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
        // Each ad type is given an empty code id; each load must end in onFailed, and the splash
        // in onSplashAdFailed.
        manager.loadInteractionAd(new ReaperAdSpace(pos("interaction_expres", "")), activity,
                listener(InteractionExpressAdListener.class));
        await("onFailed");
        manager.loadInteractionAd(new ReaperAdSpace(pos("fullscreen_videoAd", "")), activity,
                listener(InteractionExpressAdListener.class));
        await("onFailed");
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "")), activity,
                listener(RewardedVideoAdListener.class));
        await("onFailed");
        manager.loadNativeAd(new ReaperAdSpace(pos("original_adv", "")), activity, listener(NativeAdListener.class));
        await("onFailed");
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "")), activity, new FrameLayout(activity),
                listener(SplashViewListener.class));
        await("onSplashAdFailed");
    }
}
