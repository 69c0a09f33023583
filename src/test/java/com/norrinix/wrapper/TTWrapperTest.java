/*
 * Runs each TT ad type through the manager, with positions built by pos and listener callbacks
 * awaited by name. The tests cover splash, rewarded and native-rewarded video, interaction,
 * full-screen and insert ads, banner, native express, draw feed, native, stream and native draw
 * feed. A loaded callback object is taken from await, rendered when needed, then shown, clicked
 * and closed or disliked through showClickAndClose. One binder built on reaper_stream_layout is
 * shared by the native and native draw feed ads. A final test checks that an empty code id fails
 * for four types.
 */
package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.norrinix.AdTestBase;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;

import org.junit.Test;

import java.util.List;

/** The TT network (chuanshanjia) through ReaperAdSDK, for every ad type TTSDKWrapper serves. */
public class TTWrapperTest extends AdTestBase {
    public TTWrapperTest() {
        super("tt_", "chuanshanjia");
    }

    /** A position of one TT unit of the given type and code id. */
    private ReaperExpressAdSpace space(String advType, String codeId) {
        return new ReaperExpressAdSpace(pos(advType, codeId));
    }

    @Test
    public void splashShowsInItsContainerClicksAndSkips() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "tt1")), activity, container,
                listener(SplashViewListener.class));
        // Skipping this splash through "Skip" raises onJumpClicked.
        showClickAndClose(null, "onSplashAdShow", "onSplashAdClick", "Skip", "onJumpClicked");
    }

    @Test
    public void rewardVideoShowsRewardsAndCloses() throws Exception {
        // Both reward types load through loadRewardedVideoAd from code id tt2.
        for (String type : new String[]{"video_adv", "native_reward_adv"}) {
            manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos(type, "tt2")), activity,
                    listener(RewardedVideoAdListener.class));
            RewardeVideoCallBack ad = await("onRewardVideoAdLoad");
            await("onRewardVideoCached");
            ad.showRewardedVideoAd(activity);
            await("onAdClose");
            // Unlike the other networks' reward checks, the exact event order is asserted, from
            // load through cache, show, completion and reward to close.
            assertEquals(List.of("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete",
                    "onRewardVerify", "onAdClose"), events);
        }
    }

    @Test
    public void interactionFullScreenAndInsertRenderShowClickAndClose() throws Exception {
        // Three interaction-style types share code id tt3. The close label is "×" for
        // interaction_expres and "Close" for full-screen and insert ads.
        for (String type : new String[]{"interaction_expres", "fullscreen_videoAd", "new_inter_express"}) {
            manager.loadInteractionAd(space(type, "tt3"), activity, listener(InteractionExpressAdListener.class));
            InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
            ad.render();
            await("onRenderSuccess");
            assertTrue(ad.showInteractionExpressAd(activity));
            showClickAndClose(null, "onAdShow", "onAdClicked", type.equals("interaction_expres") ? "×" : "Close", "onAdClosed");
            // onAdClosed carries the interaction callback object itself.
            assertEquals(ad, args.get("onAdClosed"));
        }
    }

    @Test
    public void bannerRendersShowsClicksAndIsDisliked() throws Exception {
        manager.loadBannerAd(space("banner_adv", "tt4"), activity, listener(BannerAdListener.class));
        BannerExpressAdCallBack ad = await("onBannerExpressAdLoaded");
        // The dislike context is set before rendering so the "×" control can raise onDislike.
        ad.setDislikeContext(activity);
        ad.render();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "onBannerAdShow", "onBannerAdClick", "×", "onDislike");
    }

    @Test
    public void nativeExpressRendersShowsClicksAndIsDisliked() throws Exception {
        manager.loadExpressFeedAd(space("native_express", "tt5"), activity, listener(NativeExpressAdListener.class));
        NativeExpressAdCallBack ad = await("onNativeExpressAdLoaded");
        // Native express takes the activity and an OnDislikeListener for its dislike step.
        ad.setDislikeContext(activity, listener(OnDislikeListener.class));
        ad.render();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "onAdShow", "onAdClicked", "×", "onDislike");
        // The dislike event carries the express callback object itself.
        assertEquals(ad, args.get("onDislike"));
    }

    @Test
    public void drawFeedExpressRendersShowsAndClicks() throws Exception {
        manager.loadDrawVideoAd(space("draw_feed_express", "tt6"), activity, listener(DrawFeedExpressAdListener.class));
        DrawFeedExpressAdCallBack ad = await("onDrawFeedExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        // Nulls tell showClickAndClose the draw feed has no close step.
        showClickAndClose(ad.getExpressAdView(), "onAdShow", "onAdClicked", null, null);
    }

    @Test
    public void nativeStreamAndNativeDrawFeedRenderShowAndClick() throws Exception {
        // The binder uses the loader's stream layout with its ad source view and is reused for
        // every native type and for the native draw feed below.
        NativeViewBinder binder = new NativeViewBinder().setLayoutId(R.layout.reaper_stream_layout)
                .setAdSourceView(R.id.ad_flag_source_stream);
        for (String type : new String[]{"native_feed", "native_banner", "native_interaction"}) {
            manager.loadNativeAd(space(type, "tt7"), activity, listener(NativeAdListener.class));
            NativeAdCallBack ad = await("onAdLoadedNative");
            // No render listener is given; show and click are still expected as onNativeAdShow and
            // onNativeAdClick.
            showClickAndClose(ad.renderAdView(activity, binder, null), "onNativeAdShow", "onNativeAdClick", null, null);
            assertEquals(ad, args.get("onNativeAdClick"));
        }
        // The stream ad is rendered like an express ad before its view is shown.
        manager.loadStreamAd(space("native_stream", "tt8"), activity, listener(StreamAdListener.class));
        StreamAdCallBack stream = await("onStreamAdLoaded");
        stream.render();
        await("onRenderSuccess");
        showClickAndClose(stream.getExpressAdView(), "onAdShow", "onAdClicked", null, null);
        manager.loadNativeDrawFeedAd(space("native_draw_feed", "tt9"), activity, listener(NativeDrawFeedAdListener.class));
        // The native draw feed reports its load as onDrawFeedExpressAdLoaded, the same name the
        // draw feed express listener uses.
        NativeDrawFeedAdCallBack draw = await("onDrawFeedExpressAdLoaded");
        showClickAndClose(draw.renderAdView(activity, binder, null), "onAdShow", "onAdClicked", null, null);
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "")), activity,
                listener(RewardedVideoAdListener.class));
        await("onFailed");
        manager.loadInteractionAd(space("interaction_expres", ""), activity, listener(InteractionExpressAdListener.class));
        await("onFailed");
        manager.loadNativeAd(space("native_feed", ""), activity, listener(NativeAdListener.class));
        await("onFailed");
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "")), activity,
                new FrameLayout(activity), listener(SplashViewListener.class));
        await("onSplashAdFailed");
    }
}
