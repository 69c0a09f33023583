/*
 * Handles the result of a rewarded video load request and turns a loaded ad into an AdInfo2 plus a
 * reward callback for the caller. Each answer first marks the requester as answered. A load then
 * reports normally through the requester's listener or, if the request has already timed out, goes
 * through the requester's expired-result path. Caching relies on state set by the load callback:
 * the load time and the reward callback.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrinix.AdInfo2;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;
import com.norrinix.AdRenderEvent;
import com.norrinix.AdLoadHelper;
import com.norrinix.wrapper.TTSDKWrapper.TTAdRequester;

/**
 * 应用范围：tt:rewardvideo
 */
public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener{
    public final Activity activity;
    public final TTAdRequester adRequester;
    public final RewardedVideoAdListener listener;
    public final AdInfo2 adInfo;
    public final AdLoadHelper.AdLoadCallback callback;
    /**
     * Set when the ad loads; it stays 0 if caching is reported without a prior load, and is then
     * passed to the render event as is.
     */
    public long loadTimeMillis;
    public SimpleRewardVideoCallBack rewardCallBack;

    public RewardVideoLoadListener(TTAdRequester adRequester,
                            Activity activity,
                            RewardedVideoAdListener listener,
                            AdInfo2 adInfo,
                            AdLoadHelper.AdLoadCallback callback){
        this.adRequester = adRequester;
        this.activity = activity;
        this.listener = listener;
        this.adInfo = adInfo;
        this.callback = callback;

    }

    @Override
    public void onError(int code, String message) {
        Logger.e(TTSDKWrapper.getLogTag(),
                "requestRewardVideoAd onError, code : " + code
                        + " ,message : " + message);
        // Marked before the timeout check, so it is set whichever branch runs.
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdLoadFailedCallback(activity, code, message);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onRewardVideoAdLoad");
        loadTimeMillis = System.currentTimeMillis();
        adRequester.hasResponse = true;
        final boolean isTimedOut = adRequester.isTimedOut();
        // A late success is still processed in full; only the final report differs, going through
        // reportResult instead of onAdLoaded.
        if (isTimedOut) {
            adRequester.handleExpiredSuccess();
        }
        adInfo.setContentType(4);
        TTAdRequester.addMediaExtraInfo(adRequester,
                adInfo, ttRewardVideoAd.getMediaExtraInfo());
        rewardCallBack = new TtRewardVideoCallBack(this, ttRewardVideoAd);
        ttRewardVideoAd.setRewardAdInteractionListener(new RewardVideoInteractionListener(this));
        // Download-type ads get action type 2 and a download listener bound through the requester;
        // other ads keep their action type.
        if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == ttRewardVideoAd.getInteractionType()) {
            adInfo.setActionType(2);
            TTAdRequester.bindDownloadListener(adRequester,
                    adInfo, ttRewardVideoAd);
        }
        rewardCallBack.registerAdInfo(adInfo);
        callback.addAdInfo(adInfo);
        if (isTimedOut) {
            adRequester.reportResult(callback);
        } else {
            //返回广告给调用方
            callback.setSucceed(true);
            // The loaded result goes to the requester's listener, not to this object's
            // RewardedVideoAdListener, which is used for the cache and playback events.
            adRequester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onRewardVideoCached ttRewardVideoAd");
        if (listener != null) {
            // rewardCallBack is null if caching is reported before a load; the cached notice is
            // then dropped, though the render event below is still sent.
            if (rewardCallBack != null) {
                rewardCallBack.setRewardVideoCached(listener);
            }
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onRewardVideoCached.");
        }
        AdRenderEvent event = new AdRenderEvent(loadTimeMillis, adInfo);
        event.markSuccess();
        EventDispatcher.getInstance()
                .dispatch(adRequester.wrapper.appContext, event);
    }

    @Override
    public void onRewardVideoCached() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestRewardVideoAd onRewardVideoCached");
    }
}
