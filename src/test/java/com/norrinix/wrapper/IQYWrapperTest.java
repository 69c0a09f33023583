/*
 * Loads each IQY ad type through the manager with positions built by pos, then awaits the listener
 * callbacks by name. Each loaded callback object is taken from await, and the test then drives
 * rendering, showing, clicking and closing. showClickAndClose pairs each ad's show and click
 * events with a close control and the event it must raise. One test configures a slot with ad_to
 * set to "0" and expects a load-timeout trace; another checks that an empty code id fails for each
 * type.
 */
package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.norrinix.AdTestBase;
import com.norrinix.TestConfigs;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;

import org.junit.Test;

import java.util.List;

/** The IQY network (iqy_ad_sdk) through ReaperAdSDK, for every ad type IQYSDKWrapper serves. */
public class IQYWrapperTest extends AdTestBase {
    public IQYWrapperTest() {
        super("iqy_", "iqy_ad_sdk");
    }

    @Test
    public void splashShowsInItsContainerClicksAndIsSkipped() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The splash is given the container that is already the activity's content view, so
        // showClickAndClose gets null here instead of an ad view.
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "q1")), activity, container,
                listener(SplashViewListener.class));
        // The fourth argument is the close control, "Skip" for this splash, and the fifth is the
        // event it must raise, onJumpClicked.
        showClickAndClose(null, "onSplashAdShow", "onSplashAdClick", "Skip", "onJumpClicked");
    }

    @Test
    public void aSplashLoadedAfterItsTimeoutIsReportedAsExpired() throws Exception {
        // A slot named "late" of type openapp_adv with ad_to "0" and one iqy_ad_sdk unit q1, so
        // any load completes after its allowed time.
        config(TestConfigs.slot("late", "openapp_adv", ",\"ad_to\":\"0\"", TestConfigs.unit("iqy_ad_sdk", "q1", "1", "")));
        rows(1, "ad_trace", "action");
        manager.loadSplashAd(new ReaperSplashAdSpace("late"), activity, new FrameLayout(activity),
                listener(SplashViewListener.class));
        // Lets time pass beyond the zero ad_to before the load result is awaited.
        Thread.sleep(5);
        await("onSplashAdFailed");
        // The failure must be traced as a late success, AD_LOAD_SUCCESS_TIMEOUT, in the extra
        // column of the first ad_trace row.
        assertTrue(rows(0, "ad_trace", "extra").toString().contains("AD_LOAD_SUCCESS_TIMEOUT"));
    }

    @Test
    public void rewardVideoShowsRewardsAndCloses() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "q2")), activity,
                listener(RewardedVideoAdListener.class));
        RewardeVideoCallBack ad = await("onRewardVideoAdLoad");
        assertPolicy(ad, 5);
        // The video is shown only after it is cached, the order the listener reports them.
        await("onRewardVideoCached");
        ad.showRewardedVideoAd(activity);
        await("onAdClose");
        // Only presence is checked, not order; the event list is the failure message.
        assertTrue(events.toString(), events.containsAll(List.of("onAdShow", "onVideoComplete", "onRewardVerify")));
    }

    @Test
    public void bannerRendersShowsClicksAndIsDisliked() throws Exception {
        manager.loadBannerAd(new ReaperExpressAdSpace(pos("banner_adv", "q3")), activity,
                listener(BannerAdListener.class));
        BannerExpressAdCallBack ad = await("onBannerExpressAdLoaded");
        assertPolicy(ad, 4);
        ad.renderView();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "onBannerAdShow", "onBannerAdClick", "×", "onDislike");
        // The dislike callback receives the banner callback object itself.
        assertEquals(ad, args.get("onDislike"));
    }

    @Test
    public void nativeAdsOfEachKindRenderShowAndClick() throws Exception {
        // All three native types load from the same code id q4, and each pass awaits its own
        // onAdLoadedNative.
        for (String type : new String[]{"native_banner", "native_stream", "native_splash"}) {
            manager.loadNativeAd(new ReaperAdSpace(pos(type, "q4")), activity, listener(NativeAdListener.class));
            SimpleNativeAdCallBack ad = await("onAdLoadedNative");
            assertPolicy(ad, 3);
            // The title is bound into text1 of the platform activity_list_item layout.
            View view = ad.renderAdView(activity, new NativeViewBinder()
                    .setLayoutId(android.R.layout.activity_list_item).setTitleTextView(android.R.id.text1),
                    listener(NativeAdRenderListener.class));
            activity.setContentView(view);
            await("onNativeAdShow");
            view.performClick();
            assertEquals(ad, await("onNativeAdClick"));
        }
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "")), activity,
                listener(RewardedVideoAdListener.class));
        await("onFailed");
        manager.loadBannerAd(new ReaperExpressAdSpace(pos("banner_adv", "")), activity, listener(BannerAdListener.class));
        await("onFailed");
        manager.loadNativeAd(new ReaperAdSpace(pos("native_banner", "")), activity, listener(NativeAdListener.class));
        await("onFailed");
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "")), activity, new FrameLayout(activity),
                listener(SplashViewListener.class));
        await("onSplashAdFailed");
    }
}
