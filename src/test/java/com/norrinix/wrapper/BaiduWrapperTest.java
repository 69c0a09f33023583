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
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** N4: the Baidu network through ReaperAdSDK, for every ad type BaiduSDKWrapper serves. */
@RunWith(RobolectricTestRunner.class)
public class BaiduWrapperTest {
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
        assertTrue(ReaperConfigUpdater.update(activity, TestConfigs.config("bd_" + advType, advType, "baidu_sdk", codeId)));
        return "bd_" + advType;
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

    /** Clicks the stand-in's placeholder, then its corner label (close or skip). */
    private void clickAndClose(View root, String label, String clicked, String closed) throws Exception {
        TextView corner = find(root, label);
        ((View) corner.getParent()).performClick();
        await(clicked);
        corner.performClick();
        await(closed);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void interactionAndFullScreenVideoRenderShowClickAndClose() throws Exception {
        for (String type : new String[]{"interaction_expres", "fullscreen_videoAd"}) {
            manager.loadInteractionAd(new ReaperAdSpace(pos(type, "bd1")), activity,
                    listener(InteractionExpressAdListener.class));
            await("onInteractionExpressAdLoaded");
            InteractionExpressAdCallBack ad = ((List<InteractionExpressAdCallBack>) args.get("onInteractionExpressAdLoaded")).get(0);
            ad.renderView();
            await("onRenderSuccess");
            assertTrue(ad.showInteractionExpressAd(activity));
            await("onAdShow");
            clickAndClose(activity.getWindow().getDecorView(), "Close", "onAdClicked", "onAdClosed");
            assertEquals(ad, args.get("onAdClosed"));
        }
    }

    @Test
    public void rewardVideoShowsCompletesRewardsAndCloses() throws Exception {
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(pos("video_adv", "bd2")), activity,
                listener(RewardedVideoAdListener.class));
        await("onRewardVideoAdLoad");
        ((RewardeVideoCallBack) args.get("onRewardVideoAdLoad")).showRewardedVideoAd(activity);
        await("onAdClose");
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify")));
    }

    @Test
    public void splashShowsInItsContainerClicksAndDismisses() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "bd3")), activity, container,
                listener(SplashViewListener.class));
        await("onSplashAdShow");
        clickAndClose(container, "Skip", "onSplashAdClick", "onSplashAdDismiss");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nativeAdRendersShowsAndClicks() throws Exception {
        manager.loadNativeAd(new ReaperAdSpace(pos("original_adv", "bd4")), activity, listener(NativeAdListener.class));
        await("onAdLoadedNative");
        SimpleNativeAdCallBack ad = ((List<SimpleNativeAdCallBack>) args.get("onAdLoadedNative")).get(0);
        View view = ad.renderAdView(activity, new NativeViewBinder().setLayoutId(android.R.layout.activity_list_item)
                .setTitleTextView(android.R.id.text1), listener(NativeAdRenderListener.class));
        activity.setContentView(view);
        ad.registerViewForInteraction();
        await("onNativeAdShow");
        view.performClick();
        await("onNativeAdClick");
        assertEquals(ad, args.get("onNativeAdClick"));
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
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
