/*
 * Shows a loaded iQIYI splash ad inside the container given by the splash policy and wires the
 * SDK's interaction events back to the loader. It reads the Activity, policy and listener from the
 * SplashLoadListener that created it. Its AdInfo2 supplies the ad-unit configuration that is
 * logged and passed to the view check.
 */
package com.norrinix.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdInfo2;
import com.norrinix.AdSessionTracker;
import com.norrinix.AdSource;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.ReaperSplashManager;
import com.norrinix.loader.listener.SplashAdCallBack;
import com.mcto.sspsdk.IQySplash;

public class SplashAdCallback extends SplashAdCallBack {

    public final SplashLoadListener loadListener;
    public final IQySplash splash;
    public final AdInfo2 adInfo;

    public SplashAdCallback(SplashLoadListener loadListener, AdInfo2 adInfo, IQySplash splash) {
        this.loadListener = loadListener;
        this.adInfo = adInfo;
        this.splash = splash;
    }

    @Override
    public boolean isAdValidity() {
        // Passes 45 to the base validity check, against 60 for native ads.
        return isAdValidity(45);
    }

    @Override
    public void showSplashAd() {
        // With no Activity nothing can be shown, so the requester's activity-released failure path
        // runs and no view or listener is set up.
        if (loadListener.activity == null) {
            Logger.e(IQYSDKWrapper.getLogTag(), "Activity has released");
            loadListener.adRequester.failActivityReleased(loadListener.activity);
            return;
        }

        // The unit's open_btn_conf (a layer over the splash) is only logged: this splash has none.
        AdSessionTracker tracker = adInfo.getAdSenseEntry().getOpenBtnConf();
        if (tracker != null) {
            Logger.d(IQYSDKWrapper.getLogTag(), "open_btn_conf: " + tracker);
        }

        String adSourceName = "";
        // The source name stays empty when the unit has no open config; it is only passed on to
        // checkSplashViewValid.
        AdSource source = adInfo.getAdSenseEntry().getOpenConf(true);
        if (source != null) {
            adSourceName = source.getSourceName();
        }

        ReaperSplashManager.getInstance().checkSplashViewValid(loadListener.activity, loadListener.policy,
                adSourceName, adInfo);

        // With no container the method ends here and no interaction listener is attached, so no
        // show, click, skip or time-over callbacks reach the loader from this ad.
        final ViewGroup adContainer = loadListener.policy.getAdContainer();
        if (adContainer != null) {
            View splashView = splash.getSplashView();
            if (splashView != null) {
                // The container is cleared so only this splash occupies it, inside a FrameLayout
                // that matches the container's width and height.
                adContainer.removeAllViews();
                final FrameLayout frameLayout = new FrameLayout(loadListener.activity);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayout.setLayoutParams(params);
                adContainer.addView(frameLayout);
                frameLayout.addView(splashView);

                // Present is reported directly on the calling thread, unlike the later events,
                // which go through MainThreadPoster.
                if (loadListener.adListener != null) {
                    loadListener.adListener.onSplashAdPresent();
                    Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onSplashAdPresent. uuid: " + adInfo.getUuid());
                }

                EventDispatcher.getInstance().dispatch(
                        loadListener.adRequester.wrapper.appContext, new RewardShowEvent(adInfo));
            } else {
                Logger.d(IQYSDKWrapper.getLogTag(), "ad splash view is null");
                // Without a view the splash is dismissed at once; the task is posted only when a
                // listener exists, because it calls the listener without a check.
                if (loadListener.adListener != null) {
                    MainThreadPoster.post(new SplashDismissTask(SplashAdCallback.this));
                }
            }

            // Attached after the view branch, so it is set even when the splash view was null.
            splash.setSplashInteractionListener(new SplashInteractionListener2(SplashAdCallback.this));
        }
    }
}
