package com.norrinix.loader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrinix.ReaperConfigUpdater;
import com.norrinix.ReaperLoadManagerImpl;
import com.norrinix.TestConfigs;
import com.norrinix.activities.ReaperRewardVideoTemplateActivity;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperLoadManager;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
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

/** P4/S2 splash, P5/S5 banner position and the other ad types the SDK draws with its own views (TT native ads). */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private final List<String> events = new ArrayList<>();
    private final Map<String, Object> args = new HashMap<>();
    private Activity activity;
    private ReaperLoadManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReaperAdSDK.mInited.set(false); // a fresh start in this test's application
        ReaperLoadManagerImpl.instance = null;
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
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    /** A position served by one TT native unit (code id = the position's name), with the unit's extra fields. */
    private String position(String posId, String unitFields) {
        events.clear();
        assertTrue(ReaperConfigUpdater.update(activity, TestConfigs.config(posId, "native_feed", "chuanshanjia", posId)
                .replace("\"priority\"", unitFields + "\"priority\"")));
        return posId;
    }

    private String position(String posId) {
        return position(posId, "");
    }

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

    private static TextView text(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void splashShowsItsSkipControlThenEndsOnSkipOrCountdown() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(position("v_splash")), activity, container,
                listener(SplashViewListener.class));
        await("onSplashAdPresent");
        await("onSplashAdShow");
        text(container, "跳过 5").performClick();
        await("onJumpClicked");
        assertTrue(!events.contains("onSplashAdDismiss") && !SplashView.IS_SPLASH);

        manager.loadSplashAd(new ReaperSplashAdSpace(position("v_splash")), activity, container,
                listener(SplashViewListener.class));
        await("onSplashAdPresent");
        assertNotNull(text(container, "跳过"));
        await("onSplashAdDismiss");
        assertTrue(!events.contains("onJumpClicked"));
    }

    @Test
    public void bannerPositionBindsTheAdShowsClicksAndDislikes() throws Exception {
        manager.loadBannerPositionAd(new ReaperBannerPositionAdSpace(position("v_banner"),
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300).setWidth(300), activity,
                listener(BannerPositionAdListener.class));
        BannerPositionAdCallBack ad = await("onBannerPositionAdLoaded");
        ad.renderView();
        assertEquals(ad, await("onRenderSuccess"));
        View view = ad.getExpressAdView();
        activity.setContentView(view);
        assertEquals("Ad v_banner #1", ((TextView) view.findViewById(R.id.clean_adv_title)).getText().toString());
        assertEquals("Open", ((TextView) view.findViewById(R.id.reaper_download_download_btn)).getText().toString());
        assertTrue(((ViewGroup) view.findViewById(R.id.ad_flag_source_layout)).getChildCount() > 0);
        await("onAdShow");
        view.performClick();
        assertEquals(ad, await("onAdClicked"));
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(ad, await("onDislike"));
    }

    @Test
    public void interactionTemplateShowsInADialogAndCloses() throws Exception {
        manager.loadInteractionAd(new ReaperExpressAdSpace(position("v_inter", "\"insert_confs\":[{\"close_position\":\"RU\"}],")), activity,
                listener(InteractionExpressAdListener.class));
        InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        assertTrue(ad.showInteractionExpressAd(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(text(dialog.getWindow().getDecorView(), "Ad v_inter"));
        await("onAdShow");
        dialog.findViewById(R.id.iv_close).performClick();
        assertEquals(ad, await("onAdClosed"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void drawVideoTemplateAndCombinedRewardVideoRenderThroughTheirViews() throws Exception {
        manager.loadDrawVideoAd(new ReaperExpressAdSpace(position("v_draw")), activity,
                listener(DrawFeedExpressAdListener.class));
        DrawFeedExpressAdCallBack draw = await("onDrawFeedExpressAdLoaded");
        draw.render();
        await("onRenderSuccess");
        assertNotNull(text(draw.getExpressAdView(), "Description of ad v_draw"));

        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace(position("v_reward")), activity,
                listener(RewardedVideoAdListener.class));
        RewardeVideoCallBack reward = await("onRewardVideoAdLoad");
        await("onRewardVideoCached");
        reward.showRewardedVideoAd(activity);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ReaperRewardVideoTemplateActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ReaperRewardVideoTemplateActivity.class, intent).setup().get();
        assertNotNull(text(screen.getWindow().getDecorView(), "Ad v_reward"));
        await("onAdShow");
        screen.findViewById(R.id.reaper_reward_video_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete",
                "onRewardVerify"), events);
    }
}
