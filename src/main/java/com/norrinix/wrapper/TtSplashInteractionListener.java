/*
 * Relays the splash SDK's click, show, skip and time-over callbacks. Each one is logged and, when
 * the load listener holds an app listener, handed to a matching callback task posted through
 * MainThreadPoster. Clicks and shows also dispatch an AdClickEvent or AdShowEvent for the
 * display's ad info through the app context. A click then asks the requester to check keyguard
 * unlocking.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norrinix.AdClickEvent;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class TtSplashInteractionListener implements TTSplashAd.AdInteractionListener {

    public final SplashAdDisplay display;

    public TtSplashInteractionListener(SplashAdDisplay display) {
        this.display = display;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.info(TTSDKWrapper.getLogTag(), "onAdClicked");
        // The app listener is optional. With none, the event dispatch and keyguard check below
        // still run.
        if (display.loadListener.listener != null) {
            MainThreadPoster.post(new SplashClickCallback(this));
        }
        AdClickEvent event = new AdClickEvent();
        event.adInfo = display.adInfo;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(display.loadListener.adRequester.wrapper.appContext, event);
        TTSDKWrapper.TTAdRequester.checkNeedUnlockKeyguard(display.loadListener.adRequester, display.adInfo);
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.info(TTSDKWrapper.getLogTag(), "onAdShow");
        if (display.loadListener.listener != null) {
            MainThreadPoster.post(new SplashShowCallback(this));
        }
        AdShowEvent event = new AdShowEvent();
        event.adInfo = display.adInfo;
        event.type = 1;
        event.prepare();
        EventDispatcher.getInstance().dispatch(display.loadListener.adRequester.wrapper.appContext, event);
    }

    @Override
    public void onAdSkip() {
        Logger.info(TTSDKWrapper.getLogTag(), "onAdSkip");
        if (display.loadListener.listener != null) {
            MainThreadPoster.post(new JumpClickCallback(this));
        }
    }

    @Override
    public void onAdTimeOver() {
        Logger.info(TTSDKWrapper.getLogTag(), "onAdTimeOver");
        if (display.loadListener.listener != null) {
            // The natural end of the countdown is reported as a dismiss, while a skip goes through
            // JumpClickCallback instead.
            MainThreadPoster.post(new SplashDismissCallback(this));
        }
    }
}
