package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrinix.ReaperConfigUpdater;
import com.norrinix.TestConfigs;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperLoadManager;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** N1: the TT network (chuanshanjia) through ReaperAdSDK, for every ad type TTSDKWrapper serves. */
@RunWith(RobolectricTestRunner.class)
public class TTWrapperTest {
    private final List<String> events = new ArrayList<>();
    private final Map<String, Object> args = new HashMap<>();
    private Activity activity;
    private ReaperLoadManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReaperAdSDK.init(activity, "app", "key");
        manager = ReaperAdSDK.getLoadManager();
    }

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : type.getName();
            }
            events.add(m.getName());
            args.put(m.getName(), a == null ? null : a[0]);
            return null;
        });
    }

    /** A position of one TT unit of the given type and code id. */
    private ReaperExpressAdSpace space(String advType, String codeId) {
        events.clear();
        assertTrue(ReaperConfigUpdater.update(activity, TestConfigs.config("tt_" + advType, advType, "chuanshanjia", codeId)));
        return new ReaperExpressAdSpace("tt_" + advType);
    }

    /** Idles the main looper until the listener heard the event; returns its (first) argument. */
    @SuppressWarnings("unchecked")
    private <T> T await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(event + " not in " + events, events.contains(event));
        Object arg = args.get(event);
        return (T) (arg instanceof List ? ((List<?>) arg).get(0) : arg);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Puts the view (if any) on screen and waits for the show; clicks the view, or else the stand-in's
     * placeholder and then its corner label that closes or dislikes the ad.
     */
    private void showClickAndClose(View view, String shown, String clicked, String label, String closed) throws Exception {
        if (view != null) {
            activity.setContentView(view);
        }
        await(shown);
        if (label == null) {
            view.performClick();
            await(clicked);
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View corner = find((dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView(), label);
        ((View) corner.getParent()).performClick();
        await(clicked);
        corner.performClick();
        await(closed);
    }

    @Test
    public void splashShowsInItsContainerClicksAndSkips() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(space("openapp_adv", "tt1").getPosId()), activity, container,
                listener(SplashViewListener.class));
        showClickAndClose(null, "onSplashAdShow", "onSplashAdClick", "Skip", "onJumpClicked");
    }

    @Test
    public void rewardVideoShowsRewardsAndCloses() throws Exception {
        for (String type : new String[]{"video_adv", "native_reward_adv"}) {
            manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(space(type, "tt2").getPosId()), activity,
                    listener(RewardedVideoAdListener.class));
            RewardeVideoCallBack ad = await("onRewardVideoAdLoad");
            await("onRewardVideoCached");
            ad.showRewardedVideoAd(activity);
            await("onAdClose");
            assertEquals(List.of("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete",
                    "onRewardVerify", "onAdClose"), events);
        }
    }

    @Test
    public void interactionFullScreenAndInsertRenderShowClickAndClose() throws Exception {
        for (String type : new String[]{"interaction_expres", "fullscreen_videoAd", "new_inter_express"}) {
            manager.loadInteractionAd(space(type, "tt3"), activity, listener(InteractionExpressAdListener.class));
            InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
            ad.render();
            await("onRenderSuccess");
            assertTrue(ad.showInteractionExpressAd(activity));
            showClickAndClose(null, "onAdShow", "onAdClicked", type.equals("interaction_expres") ? "×" : "Close", "onAdClosed");
            assertEquals(ad, args.get("onAdClosed"));
        }
    }

    @Test
    public void bannerRendersShowsClicksAndIsDisliked() throws Exception {
        manager.loadBannerAd(space("banner_adv", "tt4"), activity, listener(BannerAdListener.class));
        BannerExpressAdCallBack ad = await("onBannerExpressAdLoaded");
        ad.setDislikeContext(activity);
        ad.render();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "onBannerAdShow", "onBannerAdClick", "×", "onDislike");
    }

    @Test
    public void nativeExpressRendersShowsClicksAndIsDisliked() throws Exception {
        manager.loadExpressFeedAd(space("native_express", "tt5"), activity, listener(NativeExpressAdListener.class));
        NativeExpressAdCallBack ad = await("onNativeExpressAdLoaded");
        ad.setDislikeContext(activity, listener(OnDislikeListener.class));
        ad.render();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "onAdShow", "onAdClicked", "×", "onDislike");
        assertEquals(ad, args.get("onDislike"));
    }

    @Test
    public void drawFeedExpressRendersShowsAndClicks() throws Exception {
        manager.loadDrawVideoAd(space("draw_feed_express", "tt6"), activity, listener(DrawFeedExpressAdListener.class));
        DrawFeedExpressAdCallBack ad = await("onDrawFeedExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "onAdShow", "onAdClicked", null, null);
    }

    @Test
    public void nativeStreamAndNativeDrawFeedRenderShowAndClick() throws Exception {
        NativeViewBinder binder = new NativeViewBinder().setLayoutId(R.layout.reaper_stream_layout)
                .setAdSourceView(R.id.ad_flag_source_stream);
        for (String type : new String[]{"native_feed", "native_banner", "native_interaction"}) {
            manager.loadNativeAd(space(type, "tt7"), activity, listener(NativeAdListener.class));
            NativeAdCallBack ad = await("onAdLoadedNative");
            showClickAndClose(ad.renderAdView(activity, binder, null), "onNativeAdShow", "onNativeAdClick", null, null);
            assertEquals(ad, args.get("onNativeAdClick"));
        }
        manager.loadStreamAd(space("native_stream", "tt8"), activity, listener(StreamAdListener.class));
        StreamAdCallBack stream = await("onStreamAdLoaded");
        stream.render();
        await("onRenderSuccess");
        showClickAndClose(stream.getExpressAdView(), "onAdShow", "onAdClicked", null, null);
        manager.loadNativeDrawFeedAd(space("native_draw_feed", "tt9"), activity, listener(NativeDrawFeedAdListener.class));
        NativeDrawFeedAdCallBack draw = await("onDrawFeedExpressAdLoaded");
        showClickAndClose(draw.renderAdView(activity, binder, null), "onAdShow", "onAdClicked", null, null);
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(space("video_adv", "").getPosId()), activity,
                listener(RewardedVideoAdListener.class));
        await("onFailed");
        manager.loadInteractionAd(space("interaction_expres", ""), activity, listener(InteractionExpressAdListener.class));
        await("onFailed");
        manager.loadNativeAd(space("native_feed", ""), activity, listener(NativeAdListener.class));
        await("onFailed");
        manager.loadSplashAd(new ReaperSplashAdSpace(space("openapp_adv", "").getPosId()), activity,
                new FrameLayout(activity), listener(SplashViewListener.class));
        await("onSplashAdFailed");
    }
}
