/*
 * Wraps one loaded full-screen video ad and is built by FullScreenVideoLoadListener once the load
 * succeeds. Showing is two-step: showInteractionAd checks isDestroyed, dispatches a
 * RewardShowEvent with the app context reached through loadListener.requester.wrapper, and posts a
 * TtFullScreenShowTask that carries this object and the activity to the main thread. releaseAd and
 * renderView only log, so they release and render nothing.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.norrinix.AdInfo2;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

/**
 * Callback for a loaded full screen video ad.
 */

public class FullScreenCallBack extends InteractionExpressAdCallBack {

    public final FullScreenVideoLoadListener loadListener;
    public final AdInfo2 adInfo;
    public final TTFullScreenVideoAd ad;

    public FullScreenCallBack(FullScreenVideoLoadListener loadListener, AdInfo2 adInfo, TTFullScreenVideoAd ad) {
        this.loadListener = loadListener;
        this.adInfo = adInfo;
        this.ad = ad;
    }

    /**
     * Passes the fixed value 60 to the base class check, the same value InsertExpressCallBack
     * uses.
     */
    @Override
    public boolean isAdValidity() {
        return super.isAdValidity(60);
    }

    @Override
    public void releaseAd() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#releaseAd");
    }

    @Override
    public void renderView() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#renderView auto cached, ignore");
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#showInteractionAd");
        // A destroyed callback returns false before any event is dispatched or any task is posted.
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#showInteractionAd isDestroyed ignore");
            return false;
        }

        // Send event
        EventDispatcher.getInstance().dispatch(loadListener.requester.wrapper.appContext, new RewardShowEvent(adInfo));

        // The return value only means the task was queued, not that the ad has already appeared on
        // screen.
        MainThreadPoster.post(new TtFullScreenShowTask(this, activity));
        return true;
    }
}
