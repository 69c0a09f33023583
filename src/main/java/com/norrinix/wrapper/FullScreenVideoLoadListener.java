/*
 * Turns the SDK's load result for a full-screen video request into calls on the requester and on
 * AdLoadCallback. Both result paths first set requester.hasResponse and then check isTimedOut,
 * which sends late results to the handleExpired methods. A success builds an AdInfo2, attaches
 * FullScreenVideoListener and, for download-type ads, a download listener, then stores a
 * FullScreenCallBack in callBack. A cache event is forwarded through RewardCachedRunnable on the
 * main thread.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;

public class FullScreenVideoLoadListener implements TTAdNative.FullScreenVideoAdListener {

    public final Activity activity;
    public final InteractionExpressAdListener listener;
    public final AdLoadHelper.AdLoadCallback callback;

    public final TTSDKWrapper.TTAdRequester requester;
    /**
     * Stays null until onFullScreenVideoAdLoad succeeds, and nothing else in this class assigns
     * it.
     */
    public InteractionExpressAdCallBack callBack;

    public FullScreenVideoLoadListener(TTSDKWrapper.TTAdRequester requester, Activity activity, InteractionExpressAdListener listener, AdLoadHelper.AdLoadCallback callback) {
        this.requester = requester;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        Logger.e(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onError, code : " + code + " ,message : " + message);
        requester.hasResponse = true;
        // A late error goes only to handleExpiredFailure, and onAdLoadFailedCallback is skipped.
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
            return;
        }
        requester.onAdLoadFailedCallback(activity, code, message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onFullScreenVideoAdLoad");

        requester.hasResponse = true;
        // The timeout state is read once, so handleExpiredSuccess and the reporting branch below
        // both use the same value. A late success does not return early: the ad is still wrapped
        // and recorded.
        boolean isTimedOut = requester.isTimedOut();
        if (isTimedOut) {
            requester.handleExpiredSuccess();
        }

        AdInfo2 adInfo = requester.request.createAdInfo();
        adInfo.setContentType(4);

        TTSDKWrapper.TTAdRequester.addMediaExtraInfo(requester, adInfo, ttFullScreenVideoAd.getMediaExtraInfo());

        // The interaction listener gets this loader and the same adInfo, so its events refer to
        // the AdInfo2 that is reported here.
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new FullScreenVideoListener(this, adInfo));
        // Only download-type ads get action type 2 and a download listener; any other ad keeps its
        // default action type.
        if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == ttFullScreenVideoAd.getInteractionType()) {
            adInfo.setActionType(2);
            TTSDKWrapper.TTAdRequester.bindDownloadListener(requester, adInfo, ttFullScreenVideoAd);
        }
        callBack = new FullScreenCallBack(this, adInfo, ttFullScreenVideoAd);
        callBack.registerAdInfo(adInfo);

        // adInfo is added before the branch below, so both reportResult and getResult include it.
        callback.addAdInfo(adInfo);

        // If the requester has timed out, just report the result, or just notify listener
        if (isTimedOut) {
            requester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onFullScreenVideoCached ttFullScreenVideoAd: " + ttFullScreenVideoAd);
        // With no listener the cache event is only logged, and RewardCachedRunnable is never
        // posted.
        if (listener != null) {
            MainThreadPoster.post(new RewardCachedRunnable(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onFullScreenVideoCached listener is null, not reaper_callback onRewardVideoCached.");
        }
    }

    /**
     * The overload without an argument only logs and forwards nothing.
     */
    @Override
    public void onFullScreenVideoCached() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestFullScreenVideoImpl#onFullScreenVideoCached");
    }
}
