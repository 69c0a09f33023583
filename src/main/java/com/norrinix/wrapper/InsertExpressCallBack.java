/*
 * Handle for one loaded insert ad, built by InsertExpressLoadListener. renderView and the loader's
 * cache callback together gate render success: each sets its own flag and calls notify only when
 * the other flag is already true. showInteractionAd shows the ad at once on the calling thread,
 * dispatches a RewardShowEvent and always returns true. releaseAd only logs.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.norrinix.AdInfo2;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

/**
 * A callback for insert ad express.
 */

public class InsertExpressCallBack extends InteractionExpressAdCallBack {

    public final InsertExpressLoadListener insertLoadListener;
    public final AdInfo2 adInfo;
    public final TTFullScreenVideoAd ad;

    public InsertExpressCallBack(InsertExpressLoadListener insertLoadListener, AdInfo2 adInfo, TTFullScreenVideoAd ad) {
        this.insertLoadListener = insertLoadListener;
        this.adInfo = adInfo;
        this.ad = ad;
    }

    @Override
    public boolean isAdValidity() {
        // Uses the same fixed value 60 as FullScreenCallBack.
        return super.isAdValidity(60);
    }

    @Override
    public void releaseAd() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress releaseAd, do nothing. uuid: " + adInfo.getUuid());
    }

    @Override
    public void renderView() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress renderView. uuid: " + adInfo.getUuid());
        // The flag is set before cached is checked, so a cache event that arrives later can see it
        // and notify.
        insertLoadListener.rendered = true;
        if (insertLoadListener.cached) {
            InsertExpressLoadListener.tryNotifyRenderSuccess(insertLoadListener);
        }
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress showInteractionAd. uuid: " + adInfo.getUuid());
        // Unlike FullScreenCallBack, there is no isDestroyed check, and the ad is shown directly
        // instead of through a posted task.
        ad.showFullScreenVideoAd(activity);
        // Send event
        EventDispatcher.getInstance().dispatch(insertLoadListener.requester.wrapper.appContext, new RewardShowEvent(adInfo));
        return true;
    }
}
