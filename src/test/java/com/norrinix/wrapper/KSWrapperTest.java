/*
 * Runs each KS ad type through the manager, with positions built by pos and listener callbacks
 * awaited by name. The tests cover interaction and full-screen video, rewarded video, splash,
 * express feed, draw video and native ads. A loaded callback object is taken from await, rendered
 * when needed, then shown, clicked and closed through showClickAndClose or by hand.
 * showClickAndClose names the close control and the event it must raise, or null for both when the
 * ad has no close step. A final test checks that an empty code id fails each type.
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

import java.util.Arrays;

/** The KS network through ReaperAdSDK, for every ad type KSSDKWrapper serves. */
public class KSWrapperTest extends AdTestBase {
    public KSWrapperTest() {
        // Tests use the "ks_" prefix and the network named kuaishou.
        super("ks_", "kuaishou");
    }

    @Test
    public void interactionAndFullScreenVideoRenderShowClickAndClose() throws Exception {
        // Interaction and full-screen video both go through loadInteractionAd, so one loop covers
        // both with the same code id 101 and close label "close".
        for (String type : new String[]{"interaction_expres", "fullscreen_videoAd"}) {
            manager.loadInteractionAd(new ReaperAdSpace(pos(type, "101")), activity,
                    listener(InteractionExpressAdListener.class));
            InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
            ad.renderView();
            await("onRenderSuccess");
            // Must return true for the dialog to exist, where the "close" control is then found
            // without a view being passed.
            assertTrue(ad.showInteractionExpressAd(activity));
            showClickAndClose(null, "onAdShow", "onAdClicked", "close", "onAdClosed");
            assertEquals(ad, args.get("onAdClosed"));
        }
    }

    @Test
    public void rewardVideoShowsCompletesRewardsAndCloses() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "102")), activity,
                listener(RewardedVideoAdListener.class));
        RewardeVideoCallBack ad = await("onRewardVideoAdLoad");
        // Unlike IQY, the show follows the load directly, with no cached event awaited first.
        ad.showRewardedVideoAd(activity);
        await("onAdClose");
        // Checks only that these events occurred, in any order; the event list is the failure
        // message.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify")));
    }

    @Test
    public void splashShowsInItsContainerClicksAndSkips() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "103")), activity, container,
                listener(SplashViewListener.class));
        // No present event is awaited before showing; skipping this splash raises onJumpClicked.
        showClickAndClose(null, "onSplashAdShow", "onSplashAdClick", "skip", "onJumpClicked");
    }

    @Test
    public void expressFeedAndDrawVideoRenderShowAndClick() throws Exception {
        manager.loadExpressFeedAd(new ReaperExpressAdSpace(pos("native_express", "104")), activity,
                listener(NativeExpressAdListener.class));
        NativeExpressAdCallBack feed = await("onNativeExpressAdLoaded");
        feed.renderView();
        await("onRenderSuccess");
        // The feed ad is dismissed through its "dislike" control.
        showClickAndClose(feed.getExpressAdView(), "onAdShow", "onAdClicked", "dislike", "onDislike");

        manager.loadDrawVideoAd(new ReaperExpressAdSpace(pos("draw_feed_express", "105")), activity,
                listener(DrawFeedExpressAdListener.class));
        DrawFeedExpressAdCallBack draw = await("onDrawFeedExpressAdLoaded");
        draw.renderView();
        await("onRenderSuccess");
        // Nulls tell showClickAndClose the draw video has no close step, so only show and click
        // are checked.
        showClickAndClose(draw.getExpressAdView(), "onAdShow", "onAdClicked", null, null);
    }

    @Test
    public void nativeAdRendersShowsAndClicks() throws Exception {
        // Native ads use the original_adv type with a plain ad space.
        manager.loadNativeAd(new ReaperAdSpace(pos("original_adv", "106")), activity, listener(NativeAdListener.class));
        SimpleNativeAdCallBack ad = await("onAdLoadedNative");
        ViewGroup view = (ViewGroup) ad.renderAdView(activity, new NativeViewBinder()
                .setLayoutId(android.R.layout.activity_list_item).setTitleTextView(android.R.id.text1),
                listener(NativeAdRenderListener.class));
        activity.setContentView(view);
        await("onNativeAdShow");
        // The click goes to the first child of the rendered layout, not to its root.
        view.getChildAt(0).performClick();
        // The click event carries the native callback object itself.
        assertEquals(ad, await("onNativeAdClick"));
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
        // For each type an empty code id must fail, each load awaited before the next so one
        // failure is not mistaken for another.
        for (String type : new String[]{"interaction_expres", "fullscreen_videoAd"}) {
            manager.loadInteractionAd(new ReaperAdSpace(pos(type, "")), activity, listener(InteractionExpressAdListener.class));
            await("onFailed");
        }
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "")), activity,
                listener(RewardedVideoAdListener.class));
        await("onFailed");
        manager.loadExpressFeedAd(new ReaperExpressAdSpace(pos("native_express", "")), activity,
                listener(NativeExpressAdListener.class));
        await("onFailed");
        manager.loadDrawVideoAd(new ReaperExpressAdSpace(pos("draw_feed_express", "")), activity,
                listener(DrawFeedExpressAdListener.class));
        await("onFailed");
        manager.loadNativeAd(new ReaperAdSpace(pos("original_adv", "")), activity, listener(NativeAdListener.class));
        await("onFailed");
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "")), activity, new FrameLayout(activity),
                listener(SplashViewListener.class));
        await("onSplashAdFailed");
    }
}
