/*
 * Drives the ad types that the SDK draws with its own views through real Robolectric view trees,
 * plus the app's toast and apk listeners. setUp clears the SDK's init flag and the load manager
 * singleton before the base setup, so each test starts from a fresh initialization. Most tests
 * configure a single TT native unit with position. They load through manager and wait on callback
 * names with await, then find views by text prefix or id and click them. Each step checks which
 * callbacks fired and with which ad object.
 */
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

import com.norrinix.AdTestBase;
import com.norrinix.ReaperLoadManagerImpl;
import com.norrinix.TestConfigs;
import com.norrinix.common.Device;
import com.norrinix.activities.ReaperRewardVideoTemplateActivity;
import com.norrinix.loader.AdApkListener;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperInit;
import com.norrinix.loader.ShowToastListener;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash, banner position and the other ad types the SDK draws with its own views (TT native ads);
 * the app's toast and apk listeners.
 */
public class AdViewsTest extends AdTestBase {
    @Before
    @Override
    public void setUp() {
        // Both resets must come before super.setUp, which is where the SDK is started again.
        ReaperAdSDK.mInited.set(false); // a fresh start in this test's application
        ReaperLoadManagerImpl.instance = null;
        super.setUp();
    }

    /** A position served by one TT native unit (code id = the position's name), with the unit's extra fields. */
    private String position(String posId, String unitFields) {
        // The extra fields are spliced in just before the "priority" key, so a non-empty
        // unitFields must end with a comma. For example, "\"insert_confs\":[...]," yields
        // ..."insert_confs":[...],"priority":"1".
        config(TestConfigs.config(posId, "native_feed", "chuanshanjia", posId)
                .replace("\"priority\"", unitFields + "\"priority\""));
        return posId;
    }

    private String position(String posId) {
        return position(posId, "");
    }

    /**
     * Depth-first search that checks the view itself and then its children in order. It returns
     * the first TextView whose text starts with prefix, or null if none does.
     */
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

    /** Clicks the view, or else the first of its first descendants that listens for clicks. */
    private static void click(View view) {
        // Descends only through first children. So the first descendant with a click listener must
        // lie on that chain, or a non-ViewGroup leaf throws ClassCastException.
        while (!view.hasOnClickListeners()) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        view.performClick();
    }

    @Test
    public void splashShowsItsSkipControlThenEndsOnSkipOrCountdown() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The first splash is skipped by hand. onJumpClicked fires without onSplashAdDismiss, and
        // SplashView.IS_SPLASH is cleared.
        manager.loadSplashAd(new ReaperSplashAdSpace(position("v_splash")), activity, container,
                listener(SplashViewListener.class));
        await("onSplashAdPresent");
        await("onSplashAdShow");
        // Right after show, the countdown label is expected to read the prefix followed by 5;
        // clicking it triggers the jump.
        text(container, "跳过 5").performClick();
        await("onJumpClicked");
        assertTrue(!events.contains("onSplashAdDismiss") && !SplashView.IS_SPLASH);

        // The second splash is left alone. The control is present, the countdown ends in
        // onSplashAdDismiss, and no jump is reported.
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
        // Rendering is explicit here: onRenderSuccess must hand back the same callback object
        // before its view is used.
        ad.renderView();
        assertEquals(ad, await("onRenderSuccess"));
        View view = ad.getExpressAdView();
        activity.setContentView(view);
        // The title and button texts follow the test unit's ad for position v_banner; the source
        // flag layout must be filled with at least one child.
        assertEquals("Ad v_banner #1", ((TextView) view.findViewById(R.id.clean_adv_title)).getText().toString());
        assertEquals("Open", ((TextView) view.findViewById(R.id.reaper_download_download_btn)).getText().toString());
        assertTrue(((ViewGroup) view.findViewById(R.id.ad_flag_source_layout)).getChildCount() > 0);
        await("onAdShow");
        // A click on the root view counts as an ad click, while iv_close reports a dislike; both
        // name the same ad.
        view.performClick();
        assertEquals(ad, await("onAdClicked"));
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(ad, await("onDislike"));
    }

    @Test
    public void bannerPositionOfAKsNativeUnitShowsAndClicks() throws Exception {
        // A kuaishou original_adv unit takes the same banner position path, but its root has no
        // click listener, so click searches the first-child chain.
        config(TestConfigs.config("v_ks_banner", "original_adv", "kuaishou", "106"));
        manager.loadBannerPositionAd(new ReaperBannerPositionAdSpace("v_ks_banner",
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300).setWidth(300), activity,
                listener(BannerPositionAdListener.class));
        BannerPositionAdCallBack ad = await("onBannerPositionAdLoaded");
        ad.renderView();
        View view = ad.getExpressAdView();
        activity.setContentView(view);
        await("onAdShow");
        click(view);
        assertEquals(ad, await("onAdClicked"));
    }

    @Test
    public void interactionTemplateShowsInADialogAndCloses() throws Exception {
        // close_position RU is passed through insert_confs; the trailing comma is what position's
        // splice requires.
        manager.loadInteractionAd(new ReaperExpressAdSpace(position("v_inter", "\"insert_confs\":[{\"close_position\":\"RU\"}],")), activity,
                listener(InteractionExpressAdListener.class));
        InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        // Showing must return true and open a dialog containing the ad's text; iv_close then
        // closes the dialog and reports onAdClosed for this ad.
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
        List<String> views = new ArrayList<>();
        // Set before the show, so the template screen's entry and exit are both recorded.
        ReaperInit.getReaperApi().setViewOutListener(new ReaperViewListener() {
            @Override
            public void onViewOut() {
                views.add("out");
            }

            @Override
            public void onViewIn() {
                views.add("in");
            }
        });
        // The show only records an intent for the template activity, which the test checks and
        // then builds itself from that intent, since Robolectric does not launch it.
        reward.showRewardedVideoAd(activity);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ReaperRewardVideoTemplateActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ReaperRewardVideoTemplateActivity> controller =
                Robolectric.buildActivity(ReaperRewardVideoTemplateActivity.class, intent).setup();
        Activity screen = controller.get();
        assertNotNull(text(screen.getWindow().getDecorView(), "Ad v_reward"));
        await("onAdShow");
        screen.findViewById(R.id.reaper_reward_video_close).performClick();
        assertTrue(screen.isFinishing());
        // The close button finishes the screen. The exact callback list also fixes the order:
        // video complete and reward verify come after show, and there is no close callback at this
        // point.
        assertEquals(List.of("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete",
                "onRewardVerify"), events);
        controller.destroy();
        // Idling after destroy lets queued main-thread work run, so the view-out entry is recorded
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("in", "out"), views);
    }

    @Test
    public void toastsAndAppDownloadStatesReachTheAppsListeners() throws Exception {
        ReaperInit.getReaperApi().interceptToastShow(listener(ShowToastListener.class));
        ReaperInit.getReaperApi().setAdApkListener(listener(AdApkListener.class));
        // Each entry is "network codeId advType" split on spaces. Three networks are each
        // configured alone on position v_app and loaded in turn.
        for (String unit : new String[]{"guangdiantong g9 original_adv", "iqy_ad_sdk q9 native_banner", "kuaishou 109 original_adv"}) {
            String[] u = unit.split(" ");
            config(TestConfigs.config("v_app", u[2], u[0], u[1]));
            manager.loadNativeAd(new ReaperAdSpace("v_app"), activity, listener(NativeAdListener.class));
            SimpleNativeAdCallBack ad = await("onAdLoadedNative");
            View view = ad.renderAdView(activity, new NativeViewBinder().setLayoutId(android.R.layout.activity_list_item)
                    .setTitleTextView(android.R.id.text1), listener(NativeAdRenderListener.class));
            activity.setContentView(view);
            await("onNativeAdShow");
            click(view);
            // A click on each app ad must lead to onDownloadProgress carrying that ad's uuid; the
            // entry string is the assertion message.
            assertEquals(unit, ad.getAdInfo().getUuid(), this.<String>await("onDownloadProgress"));
        }
        // After the three downloads, the toast listener receives the download-complete string.
        assertEquals(activity.getString(R.string.reaper_download_status_complete), await("showToast"));

        Device.debugMode = true;
        // The debug flag and the system property make this splash fail. Its failure message must
        // be the same text the toast listener receives.
        ShadowSystemProperties.override("debug.reaper.appskiptest", "true");
        try {
            manager.loadSplashAd(new ReaperSplashAdSpace(position("v_skip")), activity, new FrameLayout(activity),
                    listener(SplashViewListener.class));
            assertEquals(this.<String>await("onSplashAdFailed"), await("showToast"));
        } finally {
            Device.debugMode = false;
        }
    }
}
