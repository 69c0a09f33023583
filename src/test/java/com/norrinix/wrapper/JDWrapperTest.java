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
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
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

/** N5: the JD network through ReaperAdSDK, for every ad type JDSDKWrapper serves. */
@RunWith(RobolectricTestRunner.class)
public class JDWrapperTest {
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
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    /** A position served by one JD unit of the given type and code id. */
    private String pos(String advType, String codeId) {
        events.clear();
        assertTrue(ReaperConfigUpdater.update(activity, TestConfigs.config("jd_" + advType, advType, "jd", codeId)));
        return "jd_" + advType;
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

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows the view (if any), clicks the stand-in's placeholder, then its corner label. */
    private void showClickAndClose(View view, String label, String shown, String clicked, String closed) throws Exception {
        if (view != null) {
            activity.setContentView(view);
        }
        await(shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View corner = find((dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView(), label);
        ((View) corner.getParent()).performClick();
        await(clicked);
        corner.performClick();
        await(closed);
    }

    @Test
    public void splashShowsInItsContainerClicksAndSkips() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "jd1")), activity, container,
                listener(SplashViewListener.class));
        await("onSplashAdPresent");
        showClickAndClose(null, "Skip", "onSplashAdShow", "onSplashAdClick", "onSplashAdDismiss");
    }

    @Test
    public void interactionShowsInADialogClicksAndCloses() throws Exception {
        manager.loadInteractionAd(new ReaperExpressAdSpace(pos("interaction_expres", "jd2")), activity,
                listener(InteractionExpressAdListener.class));
        InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        assertTrue(ad.showInteractionExpressAd(activity));
        showClickAndClose(null, "×", "onAdShow", "onAdClicked", "onAdClosed");
        assertEquals(ad, args.get("onAdClosed"));
    }

    @Test
    public void bannerAndBannerPositionShowClickAndAreDisliked() throws Exception {
        manager.loadBannerAd(new ReaperExpressAdSpace(pos("banner_express", "jd3")), activity, listener(BannerAdListener.class));
        BannerExpressAdCallBack ad = await("onBannerExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "×", "onBannerAdShow", "onBannerAdClick", "onDislike");
        assertEquals(ad, args.get("onDislike"));

        manager.loadBannerPositionAd(new ReaperBannerPositionAdSpace(pos("banner_express", "jd3"),
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300), activity, listener(BannerPositionAdListener.class));
        BannerPositionAdCallBack position = await("onBannerPositionAdLoaded");
        position.renderView();
        await("onRenderSuccess");
        showClickAndClose(position.getExpressAdView(), "×", "onAdShow", "onAdClicked", "onDislike");

        manager.loadBannerPositionAd(new ReaperBannerPositionAdSpace(pos("native_banner", "jd3"),
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300), activity, listener(BannerPositionAdListener.class));
        position = await("onBannerPositionAdLoaded");
        position.renderView();
        await("onRenderSuccess");
        View view = position.getExpressAdView();
        activity.setContentView(view);
        await("onAdShow");
        ((ViewGroup) view).getChildAt(0).performClick();
        await("onAdClicked");
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(position, await("onDislike"));
    }

    @Test
    public void expressFeedShowsClicksAndIsDisliked() throws Exception {
        manager.loadExpressFeedAd(new ReaperExpressAdSpace(pos("native_express", "jd4")), activity,
                listener(NativeExpressAdListener.class));
        NativeExpressAdCallBack ad = await("onNativeExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "×", "onAdShow", "onAdClicked", "onDislike");
        assertEquals(ad, args.get("onDislike"));
    }

    @Test
    public void nativeTypesRenderShowAndClick() throws Exception {
        NativeViewBinder binder = new NativeViewBinder().setLayoutId(android.R.layout.activity_list_item)
                .setTitleTextView(android.R.id.text1);
        for (String type : new String[]{"native_feed", "native_banner", "native_interaction", "native_splash"}) {
            manager.loadNativeAd(new ReaperExpressAdSpace(pos(type, "jd5")), activity, listener(NativeAdListener.class));
            NativeAdCallBack ad = await("onAdLoadedNative");
            View view = ad.renderAdView(activity, binder, listener(NativeAdRenderListener.class));
            activity.setContentView(view);
            await("onNativeAdShow");
            assertEquals("Ad jd5 #1", ((TextView) view.findViewById(android.R.id.text1)).getText().toString());
            ((ViewGroup) view).getChildAt(0).performClick();
            assertEquals(ad, await("onNativeAdClick"));
        }
    }

    @Test
    public void anEmptyCodeIdFailsEveryType() throws Exception {
        manager.loadInteractionAd(new ReaperExpressAdSpace(pos("interaction_expres", "")), activity,
                listener(InteractionExpressAdListener.class));
        await("onFailed");
        manager.loadBannerAd(new ReaperExpressAdSpace(pos("banner_express", "")), activity, listener(BannerAdListener.class));
        await("onFailed");
        manager.loadExpressFeedAd(new ReaperExpressAdSpace(pos("native_express", "")), activity,
                listener(NativeExpressAdListener.class));
        await("onFailed");
        manager.loadNativeAd(new ReaperExpressAdSpace(pos("native_feed", "")), activity, listener(NativeAdListener.class));
        await("onFailed");
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "")), activity, new FrameLayout(activity),
                listener(SplashViewListener.class));
        await("onSplashAdFailed");
    }
}
