/*
 * Checks that a load manager taken from ReaperAdSDK before any init call rejects each ad type
 * through its listener's failure callback. Every listener is a JDK dynamic proxy whose handler
 * appends the last argument of each onFailed or onSplashAdFailed call to one shared list. The
 * assertions run straight after the thirteen load calls, with no waiting or looper idling. So the
 * test expects each failure to be reported before its load call returns, and each reported message
 * to be the not-initialized message.
 */
package com.norrinix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperLoadManager;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.*;
import com.norrinix.loader.policy.SupperPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Before ReaperAdSDK.init every load fails through its listener. */
@RunWith(RobolectricTestRunner.class)
public class DefaultLoadManagerTest {
    /**
     * Shared by every proxy made in a test, filled in callback order; the count and content checks
     * read it after the last load.
     */
    private final List<String> failures = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // One handler serves every listener interface, so methods other than the two failure
        // callbacks are ignored and answered with null, which suits the void callbacks these
        // listeners are invoked through.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            if (m.getName().equals("onFailed") || m.getName().equals("onSplashAdFailed")) {
                // The message is taken as the last argument whatever the signature; for
                // onFailed(requestId, message) that is message. The cast means a last argument
                // that is not a String would throw ClassCastException.
                failures.add((String) args[args.length - 1]);
            }
            return null;
        });
    }

    @Test
    public void everyLoadFailsBeforeInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ReaperAdSDK.init is never called in this test, so this manager is the uninitialized one
        // whose loads must all fail.
        ReaperLoadManager manager = ReaperAdSDK.getLoadManager();
        ReaperAdSpace space = new ReaperAdSpace("p1");
        ReaperExpressAdSpace express = new ReaperExpressAdSpace("p1");
        manager.loadBannerAd(express, listener(BannerAdListener.class));
        manager.loadBannerPositionAd(new ReaperBannerPositionAdSpace("p1",
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300), listener(BannerPositionAdListener.class));
        manager.loadDrawVideoAd(express, listener(DrawFeedExpressAdListener.class));
        manager.loadExpressFeedAd(express, listener(NativeExpressAdListener.class));
        manager.loadExtendInsertAd(listener(ExtendDesktopInsertAdListener.class));
        manager.loadInteractionAd(space, listener(InteractionExpressAdListener.class));
        manager.loadMaterialAd(space, listener(NormalAdListener.class));
        manager.loadNativeAd(space, listener(NativeAdListener.class));
        manager.loadNativeDrawFeedAd(express, activity, listener(NativeDrawFeedAdListener.class));
        manager.loadRewardedVideoAd(new ReaperRewardedVideoAdSpace("p1"), listener(RewardedVideoAdListener.class));
        manager.loadStreamAd(space, listener(StreamAdListener.class));
        // The multi-type load reports through the AdListener wrapped in SupperPolicy, so its
        // failure counts toward the same list.
        manager.loadMultiTypeAd(space, new SupperPolicy(listener(AdListener.class)));
        manager.loadSplashAd(new ReaperSplashAdSpace("p1"), activity, new FrameLayout(activity),
                listener(SplashViewListener.class));
        // Thirteen is one failure per load call from loadBannerAd through loadSplashAd; a load
        // that fails twice or stays silent changes the count.
        assertEquals(13, failures.size());
        for (String message : failures) {
            assertEquals(ReaperDefaultLoadManager.NOT_INITIALIZED_MESSAGE, message);
        }
        // The non-load methods must also work before init: the dialog call with a null argument
        // returns 0, and reportPV must not throw.
        assertEquals(0, manager.showOpenOrInstallAppDialog(null));
        manager.reportPV("p1");
    }
}
