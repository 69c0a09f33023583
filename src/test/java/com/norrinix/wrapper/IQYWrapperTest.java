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

import com.norrinix.AdInfo2;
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
import com.norrinix.loader.policy.AdRequestPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** N6: the IQY network (iqy_ad_sdk) through ReaperAdSDK, for every ad type IQYSDKWrapper serves. */
@RunWith(RobolectricTestRunner.class)
public class IQYWrapperTest {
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
        assertTrue(ReaperConfigUpdater.update(activity, TestConfigs.config("iqy_" + advType, advType, "iqy_ad_sdk", codeId)));
        return "iqy_" + advType;
    }

    /** Waits for the event and returns its argument (the first ad of a list). */
    @SuppressWarnings("unchecked")
    private <T> T await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(event + " not in " + events, events.contains(event));
        Object arg = args.get(event);
        return (T) (arg instanceof List ? ((List<?>) arg).get(0) : arg);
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

    private static void assertPolicy(BiddingAdCallBack ad, int type) {
        assertEquals(type, ((AdRequestPolicy) ad.getAdInfo().getParams().get(AdInfo2.POLICY)).getType());
    }

    @Test
    public void splashShowsInItsContainerClicksAndIsSkipped() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "q1")), activity, container,
                listener(SplashViewListener.class));
        await("onSplashAdShow");
        clickAnd(container, "Skip", "onSplashAdClick", "onJumpClicked");
    }

    @Test
    public void rewardVideoShowsRewardsAndCloses() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "q2")), activity,
                listener(RewardedVideoAdListener.class));
        RewardeVideoCallBack ad = await("onRewardVideoAdLoad");
        assertPolicy(ad, 5);
        await("onRewardVideoCached");
        ad.showRewardedVideoAd(activity);
        await("onAdClose");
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
        activity.setContentView(ad.getExpressAdView());
        await("onBannerAdShow");
        clickAnd(activity.getWindow().getDecorView(), "×", "onBannerAdClick", "onDislike");
        assertEquals(ad, args.get("onDislike"));
    }

    @Test
    public void nativeAdsOfEachKindRenderShowAndClick() throws Exception {
        for (String type : new String[]{"native_banner", "native_stream", "native_splash"}) {
            manager.loadNativeAd(new ReaperAdSpace(pos(type, "q4")), activity, listener(NativeAdListener.class));
            SimpleNativeAdCallBack ad = await("onAdLoadedNative");
            assertPolicy(ad, 3);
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
