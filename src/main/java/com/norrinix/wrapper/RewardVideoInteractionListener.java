/*
 * Receives playback events from a rewarded video ad and forwards them to the app-facing
 * RewardedVideoAdListener held by the owning RewardVideoLoadListener. Each forwarded event is
 * posted to the main thread as a task built around this object, but only when that listener is
 * non-null at the moment the event arrives; otherwise the event is logged with the ad's uuid. Show
 * and bar-click events also dispatch an analytics event through the shared EventDispatcher whether
 * or not a listener is set. Reward arrival is only logged.
 */
package com.norrinix.wrapper;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.AdClickEvent;
import com.norrinix.wrapper.TTSDKWrapper.TTAdRequester;

/**
 * 应用范围：tt:rewardvideo
 */
public class RewardVideoInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * Source of the app listener, the AdInfo2 and the requester read by the callbacks below.
     */
    public final RewardVideoLoadListener loadListener;
    public RewardVideoInteractionListener(RewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdShow() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onAdShow");
        if (loadListener.listener != null) {
            // The listener null check happens when the event arrives; the posted task runs later
            // on the main thread.
            MainThreadPoster.post(new RewardShowTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow. uuid: "
                    + loadListener.adInfo.getUuid());
        }
        // The show event is dispatched even when no app listener is set, and it is prepared before
        // dispatch, unlike the click event below.
        AdShowEvent event = new AdShowEvent();
        event.adInfo = loadListener.adInfo;
        event.type = 1;
        event.prepare();
        EventDispatcher.getInstance()
                .dispatch(loadListener.adRequester.wrapper.appContext,event);
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onAdVideoBarClick");
        if (loadListener.listener != null) {
            MainThreadPoster.post(new RewardClickTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdVideoBarClick. uuid: "
                    + loadListener.adInfo.getUuid());
        }
        AdClickEvent event = new AdClickEvent();
        event.adInfo = loadListener.adInfo;
        event.type = 1;
        EventDispatcher.getInstance()
                .dispatch(loadListener.adRequester.wrapper.appContext,event);
        // After the click has been forwarded and recorded, the requester is asked whether the
        // keyguard must be unlocked for this ad.
        TTAdRequester.checkNeedUnlockKeyguard(loadListener.adRequester,
                loadListener.adInfo);
    }

    @Override
    public void onAdClose() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onAdClose");
        if (loadListener.listener != null) {
            MainThreadPoster.post(new RewardCloseTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClose. uuid: "
                    + loadListener.adInfo.getUuid());
        }
    }

    @Override
    public void onVideoComplete() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onVideoComplete");
        if (loadListener.listener != null) {
            MainThreadPoster.post(new RewardVideoCompleteTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onVideoComplete. uuid: "
                    + loadListener.adInfo.getUuid());
        }
    }

    @Override
    public void onVideoError() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onVideoError");
        if (loadListener.listener != null) {
            MainThreadPoster.post(new RewardVideoErrorTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onVideoError. uuid: "
                    + loadListener.adInfo.getUuid());
        }
    }

    @Override
    public void onRewardVerify(boolean verify, int amount, String name, int code, String errorMsg) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onRewardVerify"
                + "verify:" + verify
                + ", amount:" + amount
                + ", name:" + name
                + ", errorCode:" + code
                + ", errorMsg:" + errorMsg);
        if (loadListener.listener != null) {
            // Only verify, amount and name are forwarded; the error code and message reach the log
            // above and go no further.
            MainThreadPoster.post(new TtRewardVerifyTask(this, verify, amount, name));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onRewardVerify. uuid: "
                    + loadListener.adInfo.getUuid());
        }
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onRewardArrived"
                + "isRewardValid:" + isRewardValid
                + ", rewardType:" + rewardType
                + ", extraInfo:" + extraInfo);
    }

    @Override
    public void onSkippedVideo() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onSkippedVideo");
        if (loadListener.listener != null) {
            MainThreadPoster.post(new RewardSkipTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onSkippedVideo. uuid: "
                    + loadListener.adInfo.getUuid());
        }
    }
}
