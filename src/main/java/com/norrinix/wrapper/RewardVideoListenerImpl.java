/*
 * Turns the GDT rewarded-video SDK callbacks for one request into listener calls, analytics events
 * and a load result. onADLoad and onError both first mark the requester as answered and then split
 * on its timeout: timely results go straight to AdLoadCallback or onAdLoadFailedCallback, and late
 * ones go through the requester's expired handlers. A load also stores the ECPM and creates a
 * RewardVideoCallBack. Together with onVideoCached, which may arrive before or after it, the load
 * decides when the cached notification fires. Playback callbacks post small Task objects that read
 * listener and adInfo back from this instance.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadTask;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdRenderEvent;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class RewardVideoListenerImpl implements RewardVideoADListener {

    /**
     * Publisher listener, which may be null. Every playback callback checks it before posting a
     * runnable that dereferences it.
     */
    public final RewardedVideoAdListener listener;
    /**
     * Stays null until onADLoad runs. onVideoCached treats a non-null value as the sign that
     * loading has finished.
     */
    public SimpleRewardVideoCallBack rewardCallBack;
    public final GDTSDKWrapper.GdtAdRequester adRequester;
    public final AdInfo2 adInfo;
    /**
     * Set by onVideoCached so that onADLoad can replay the cached notification when caching was
     * reported first.
     */
    public boolean videoCached;
    public final AdLoadHelper.AdLoadCallback callback;
    public final Activity activity;
    /**
     * Wall-clock load time in milliseconds. It is set in onADLoad before any cached notification
     * can run, so every AdRenderEvent carries it.
     */
    public long loadTime;

    public RewardVideoListenerImpl(GDTSDKWrapper.GdtAdRequester adRequester, AdInfo2 adInfo, RewardedVideoAdListener listener,
                            AdLoadHelper.AdLoadCallback callback, Activity activity) {
        this.adRequester = adRequester;
        this.adInfo = adInfo;
        this.listener = listener;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onADLoad() {
        // Marked before the timeout check. A late load (isTimedOut true) still runs everything
        // below, but it takes the expired branches.
        adRequester.hasResponse = true;
        loadTime = System.currentTimeMillis();

        boolean expired = adRequester.isTimedOut();
        if (expired) {
            adRequester.handleExpiredSuccess();
        }

        // Only a positive price updates the bidding info and adInfo. For example, 120 sets both to
        // 120, while 0 or a negative value leaves the previous values in place.
        int ePCPM = GDTSDKWrapper.GdtAdRequester.getRewardVideoAd(adRequester).getECPM();
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onADLoad. ECPM: " + ePCPM);
        if (ePCPM > 0) {
            adRequester.request.getBiddingInfo().updatePrice(ePCPM);
            adInfo.setEcpm(ePCPM);
            // A priced load that arrived after the timeout is told it lost, with LOSS_LATE mapped
            // to this SDK's reason code. An AdLoadTask carrying LOSS_LATE is also dispatched.
            if (expired) {
                Logger.debug(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onADLoad. sendLossNotification ECPM: " + ePCPM);
                String sdkName = adRequester.wrapper.getSdkName();
                int lossReason = AdInfoReporter.getLossReason(sdkName, AdInfoReporter.LOSS_LATE);
                GDTSDKWrapper.GdtAdRequester.getRewardVideoAd(adRequester).sendLossNotification(ePCPM, lossReason, "");
                EventDispatcher.getInstance().dispatch(adRequester.wrapper.appContext,
                        new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
            }
        }

        // Built after setEcpm, so the adInfo it registers already carries the loaded price.
        rewardCallBack = new RewardVideoCallBack(this);
        rewardCallBack.registerAdInfo(adInfo);

        // If onVideoCached came first, it could not notify because rewardCallBack was still null,
        // so the notification is sent here.
        if (videoCached) {
            notifyVideoCached();
        }

        callback.addAdInfo(adInfo);

        // Late results go through reportResult. Timely ones mark the callback as succeeded and
        // hand its result to the requester's listener at once.
        if (expired) {
            adRequester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            adRequester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    @Override
    public void onVideoCached() {
        videoCached = true;

        Logger.debug(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onRewardVideoCached");

        // Before onADLoad the callback does not exist yet. The flag set above makes onADLoad send
        // this notification later.
        if (rewardCallBack != null) {
            notifyVideoCached();
        }
    }

    /**
     * Passes the listener to the reward callback's cached hook only when both exist. The
     * AdRenderEvent is dispatched even when the listener is null.
     */
    private void notifyVideoCached() {
        if (listener != null) {
            if (rewardCallBack != null) {
                rewardCallBack.setRewardVideoCached(listener);
            }
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onRewardVideoCached.");
        }

        AdRenderEvent event = new AdRenderEvent(loadTime, adInfo);
        EventDispatcher.getInstance().dispatch(adRequester.wrapper.appContext, event);
    }

    @Override
    public void onADShow() {
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onAdShow");
        if (listener != null) {
            MainThreadPoster.post(new RewardShowRunnable(this));
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow. uuid: "
                    + adInfo.getUuid());
        }

        // Dispatched whether or not a listener exists. prepare() runs after adInfo and type are
        // set and before dispatch.
        AdShowEvent event = new AdShowEvent();
        event.adInfo = adInfo;
        event.type = 1;
        event.prepare();
        EventDispatcher.getInstance().dispatch(adRequester.wrapper.appContext, event);
    }

    @Override
    public void onADExpose() {
        Logger.debug(GDTSDKWrapper.getLogTag(), "onADExpose");
    }

    @Override
    public void onReward(Map map) {
        // The map argument is never read; RewardVerifyRunnable sends fixed values instead.
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onReward");
        if (listener != null) {
            MainThreadPoster.post(new RewardVerifyRunnable(this));
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onRewardVerify. uuid: "
                    + adInfo.getUuid());
        }
    }

    @Override
    public void onADClick() {
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onAdVideoBarClick");
        if (listener != null) {
            MainThreadPoster.post(new RewardVideoBarClickRunnable(this));
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdVideoBarClick. uuid: "
                    + adInfo.getUuid());
        }

        // Dispatched regardless of the listener. Unlike the show event, this event never has
        // prepare() called on it.
        AdClickEvent clickEvent = new AdClickEvent();
        clickEvent.adInfo = adInfo;
        clickEvent.type = 1;
        EventDispatcher.getInstance().dispatch(adRequester.wrapper.appContext, clickEvent);
    }

    @Override
    public void onVideoComplete() {
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onVideoComplete");
        if (listener != null) {
            MainThreadPoster.post(new RewardVideoCompleteRunnable(this));
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onVideoComplete. uuid: "
                    + adInfo.getUuid());
        }
    }

    @Override
    public void onADClose() {
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onAdClose");
        if (listener != null) {
            MainThreadPoster.post(new RewardCloseRunnable(this));
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClose. uuid: "
                    + adInfo.getUuid());
        }
    }

    @Override
    public void onError(AdError adError) {
        Logger.error(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd onError, code : "
                + adError.getErrorCode() + " ,message : " + adError.getErrorMsg());
        // Marked as answered before the timeout check, as in onADLoad. A late error goes to
        // handleExpiredFailure instead of the failure callback.
        adRequester.hasResponse = true;
        boolean expired = adRequester.isTimedOut();
        if (expired) {
            adRequester.handleExpiredFailure();
        } else {
            int errorCode = adError.getErrorCode();
            String errorMsg = adError.getErrorMsg();
            adRequester.onAdLoadFailedCallback(activity, errorCode, errorMsg);
        }
    }
}
