/*
 * Runs each JD ad type through the manager, using positions from pos and listeners whose callbacks
 * are awaited by name. The tests cover splash, interaction, express banner, banner-position,
 * express feed and four native types. Each test loads an ad and takes the callback object from
 * await, renders it when needed, then shows, clicks and closes or dislikes it. Most of them use
 * showClickAndClose, which pairs the show and click events with a close control and the event it
 * raises. The native_banner banner-position ad and the native types instead set the view as
 * content, click its first child and await the events directly. A final test checks that an empty
 * code id fails each type.
 */
package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrinix.AdInfo2;
import com.norrinix.AdTestBase;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;
import com.norrinix.loader.policy.BannerPolicy;

import org.junit.Test;

/** The JD network through ReaperAdSDK, for every ad type JDSDKWrapper serves. */
public class JDWrapperTest extends AdTestBase {
    public JDWrapperTest() {
        super("jd_", "jd");
    }

    @Test
    public void splashShowsInItsContainerClicksAndSkips() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadSplashAd(new ReaperSplashAdSpace(pos("openapp_adv", "jd1")), activity, container,
                listener(SplashViewListener.class));
        // The JD splash raises onSplashAdPresent before its show event, so it is awaited first.
        await("onSplashAdPresent");
        // Skipping this splash raises onSplashAdDismiss, not onJumpClicked as on other networks.
        showClickAndClose(null, "onSplashAdShow", "onSplashAdClick", "Skip", "onSplashAdDismiss");
    }

    @Test
    public void interactionShowsInADialogClicksAndCloses() throws Exception {
        manager.loadInteractionAd(new ReaperExpressAdSpace(pos("interaction_expres", "jd2")), activity,
                listener(InteractionExpressAdListener.class));
        InteractionExpressAdCallBack ad = await("onInteractionExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        // Returns true when the dialog was shown; the close control "×" is then found in that
        // dialog, so no view is passed.
        assertTrue(ad.showInteractionExpressAd(activity));
        showClickAndClose(null, "onAdShow", "onAdClicked", "×", "onAdClosed");
        // onAdClosed carries the interaction callback object itself.
        assertEquals(ad, args.get("onAdClosed"));
    }

    @Test
    public void bannerAndBannerPositionShowClickAndAreDisliked() throws Exception {
        manager.loadBannerAd(new ReaperExpressAdSpace(pos("banner_express", "jd3")), activity, listener(BannerAdListener.class));
        BannerExpressAdCallBack ad = await("onBannerExpressAdLoaded");
        ad.render();
        await("onRenderSuccess");
        showClickAndClose(ad.getExpressAdView(), "onBannerAdShow", "onBannerAdClick", "×", "onDislike");
        assertEquals(ad, args.get("onDislike"));

        // A banner_express position with size W300xH200 and width 300; the policy must then report
        // a view height of 200, keeping the 300:200 ratio.
        manager.loadBannerPositionAd(new ReaperBannerPositionAdSpace(pos("banner_express", "jd3"),
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W300xH200).setWidth(300), activity, listener(BannerPositionAdListener.class));
        BannerPositionAdCallBack position = await("onBannerPositionAdLoaded");
        assertEquals(200, ((BannerPolicy) position.getAdInfo().getParams().get(AdInfo2.POLICY)).getViewHeight());
        position.renderView();
        await("onRenderSuccess");
        showClickAndClose(position.getExpressAdView(), "onAdShow", "onAdClicked", "×", "onDislike");

        // A native_banner position with W600xH300 renders its own layout, so it is clicked and
        // closed by hand below instead of through showClickAndClose.
        manager.loadBannerPositionAd(new ReaperBannerPositionAdSpace(pos("native_banner", "jd3"),
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300), activity, listener(BannerPositionAdListener.class));
        position = await("onBannerPositionAdLoaded");
        position.renderView();
        await("onRenderSuccess");
        View view = position.getExpressAdView();
        // The view must be attached as content before its show event can be awaited.
        activity.setContentView(view);
        await("onAdShow");
        ((ViewGroup) view).getChildAt(0).performClick();
        await("onAdClicked");
        // The close button of this layout is iv_close from the loader's resources, and clicking it
        // raises onDislike with the position callback.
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
        showClickAndClose(ad.getExpressAdView(), "onAdShow", "onAdClicked", "×", "onDislike");
        assertEquals(ad, args.get("onDislike"));
    }

    @Test
    public void nativeTypesRenderShowAndClick() throws Exception {
        // One binder is shared by all four native types: the platform list item layout with the
        // title in text1.
        NativeViewBinder binder = new NativeViewBinder().setLayoutId(android.R.layout.activity_list_item)
                .setTitleTextView(android.R.id.text1);
        for (String type : new String[]{"native_feed", "native_banner", "native_interaction", "native_splash"}) {
            // Each native type is loaded through an express ad space with the same code id jd5.
            manager.loadNativeAd(new ReaperExpressAdSpace(pos(type, "jd5")), activity, listener(NativeAdListener.class));
            NativeAdCallBack ad = await("onAdLoadedNative");
            View view = ad.renderAdView(activity, binder, listener(NativeAdRenderListener.class));
            activity.setContentView(view);
            await("onNativeAdShow");
            // The bound title must be "Ad jd5 #1", the title served for code id jd5.
            assertEquals("Ad jd5 #1", ((TextView) view.findViewById(android.R.id.text1)).getText().toString());
            ((ViewGroup) view).getChildAt(0).performClick();
            // The click event carries the native callback object itself.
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
