package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrinix.ReaperConfigUpdater;
import com.norrinix.TestConfigs;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperLoadManager;
import com.norrinix.loader.adspace.ReaperAdSpace;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** N3: the KS network through ReaperAdSDK, for every ad type KSSDKWrapper serves. */
@RunWith(RobolectricTestRunner.class)
public class KSWrapperTest {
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

    private String pos(String advType, String codeId) {
        events.clear();
        assertTrue(ReaperConfigUpdater.update(activity, TestConfigs.config("ks_" + advType, advType, "kuaishou", codeId)));
        return "ks_" + advType;
    }

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the stand-in's placeholder, then its corner control. */
    private void clickAnd(View root, String control, String clicked, String then) throws Exception {
        TextView corner = find(root, control);
        ((View) corner.getParent()).performClick();
        await(clicked);
        corner.performClick();
        await(then);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void interactionAndFullScreenVideoRenderShowClickAndClose() throws Exception {
        for (String type : new String[]{"interaction_expres", "fullscreen_videoAd"}) {
            manager.loadInteractionAd(new ReaperAdSpace(pos(type, "101")), activity,
                    listener(InteractionExpressAdListener.class));
            await("onInteractionExpressAdLoaded");
            InteractionExpressAdCallBack ad = ((List<InteractionExpressAdCallBack>) args.get("onInteractionExpressAdLoaded")).get(0);
            ad.renderView();
            await("onRenderSuccess");
            assertTrue(ad.showInteractionExpressAd(activity));
            await("onAdShow");
            clickAnd(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close", "onAdClicked", "onAdClosed");
            assertEquals(ad, args.get("onAdClosed"));
        }
    }

    @Test
    public void rewardVideoShowsCompletesRewardsAndCloses() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "102")), activity,
                listener(RewardedVideoAdListener.class));
        await("onRewardVideoAdLoad");
        ((RewardeVideoCallBack) args.get("onRewardVideoAdLoad")).showRewardedVideoAd(activity);
        await("onAdClose");
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify")));
    }

    @Test
    public void splashShowsInItsContainerClicksAndSkips() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "103")), activity, container,
                listener(SplashViewListener.class));
        await("onSplashAdShow");
        clickAnd(container, "skip", "onSplashAdClick", "onJumpClicked");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void expressFeedAndDrawVideoRenderShowAndClick() throws Exception {
        manager.loadExpressFeedAd(new ReaperExpressAdSpace(pos("native_express", "104")), activity,
                listener(NativeExpressAdListener.class));
        await("onNativeExpressAdLoaded");
        NativeExpressAdCallBack feed = ((List<NativeExpressAdCallBack>) args.get("onNativeExpressAdLoaded")).get(0);
        feed.renderView();
        await("onRenderSuccess");
        activity.setContentView(feed.getExpressAdView());
        await("onAdShow");
        clickAnd(activity.getWindow().getDecorView(), "dislike", "onAdClicked", "onDislike");

        manager.loadDrawVideoAd(new ReaperExpressAdSpace(pos("draw_feed_express", "105")), activity,
                listener(DrawFeedExpressAdListener.class));
        await("onDrawFeedExpressAdLoaded");
        DrawFeedExpressAdCallBack draw = ((List<DrawFeedExpressAdCallBack>) args.get("onDrawFeedExpressAdLoaded")).get(0);
        draw.renderView();
        await("onRenderSuccess");
        View view = draw.getExpressAdView();
        activity.setContentView(view);
        await("onAdShow");
        view.performClick();
        await("onAdClicked");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nativeAdRendersShowsAndClicks() throws Exception {
        manager.loadNativeAd(new ReaperAdSpace(pos("original_adv", "106")), activity, listener(NativeAdListener.class));
        await("onAdLoadedNative");
        SimpleNativeAdCallBack ad = ((List<SimpleNativeAdCallBack>) args.get("onAdLoadedNative")).get(0);
        ViewGroup view = (ViewGroup) ad.renderAdView(activity, new NativeViewBinder()
                .setLayoutId(android.R.layout.activity_list_item).setTitleTextView(android.R.id.text1),
                listener(NativeAdRenderListener.class));
        activity.setContentView(view);
        await("onNativeAdShow");
        view.getChildAt(0).performClick();
        await("onNativeAdClick");
        assertEquals(ad, args.get("onNativeAdClick"));
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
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
