/*
 * Handles the SDK's answer to a draw-feed ad request and turns each returned ad into an AdInfo2
 * added to the shared AdLoadHelper callback. The requester tracks the request: every answer sets
 * its hasResponse flag, and isTimedOut decides whether results go through the expired path or
 * straight to the requester's listener. For each ad it builds a NativeDrawFeedAdCallback and
 * NativeDrawAdCallBack pair that keeps this object. Later view and click code reaches the policy,
 * listener and requester through that pair.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.NativeDrawFeedAdListener;
import com.norrinix.loader.policy.NativeDrawFeedPolicy;
import com.norrinix.wrapper.TTSDKWrapper.TTAdRequester;

import java.util.List;

public class DrawFeedAdLoadListener implements TTAdNative.DrawFeedAdListener {

    final TTAdRequester requester;

    private final Activity activity;
    final NativeDrawFeedPolicy policy;
    final NativeDrawFeedAdListener listener;
    final AdLoadHelper.AdLoadCallback callback;

    public DrawFeedAdLoadListener(TTAdRequester requester, Activity activity,
                                         NativeDrawFeedPolicy policy,
                                         NativeDrawFeedAdListener listener,
                                         AdLoadHelper.AdLoadCallback callback) {
        this.requester = requester;
        this.activity = activity;
        this.policy = policy;
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * 拉回广告素材
     */
    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
        Logger.d(TTSDKWrapper.getLogTag(), "onDrawFeedAdLoad");
        // This is set before any branch, so it is recorded even when the answer is empty or late.
        requester.hasResponse = true;
        // A null or empty list is handled as a success with no ad, not as an error, and the method
        // returns before the shared callback is touched.
        if (null == list || list.isEmpty()) {
            requester.handleSuccessWithoutAd(activity);
            return;
        }

        // The timeout is checked once, before the loop, so one decision governs both the early
        // expired handling and the final reporting below.
        boolean expired = requester.isTimedOut();
        if (expired) {
            requester.handleExpiredSuccess();
        }

        Logger.d(TTSDKWrapper.getLogTag(), "NativeDrawFeed onNativeExpressAdLoad adSize : " + list.size());
        for (TTDrawFeedAd ttrdFeedAd : list) {
            // Each SDK ad gets a fresh AdInfo2 from the request, and the steps below fill it in
            // before it is added to the callback.
            AdInfo2 adInfo = requester.request.createAdInfo();
            if (null != policy.getActivity()) {
                ttrdFeedAd.setActivityForDownloadApp(policy.getActivity());
            }
            ttrdFeedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                @Override
                public void onClickRetry() {
                    Logger.d(TTSDKWrapper.getLogTag(), "NativeDrawFeedAd onClickRetry");
                }

                @Override
                public void onClick() {
                    Logger.d(TTSDKWrapper.getLogTag(), "NativeDrawFeedAd onClick");
                }
            });

            TTAdRequester.addMediaExtraInfo(requester, adInfo, ttrdFeedAd.getMediaExtraInfo());

            AdInfoBase info = new AdInfoBase();
            info.setParams(adInfo.getParams());

            // feedAdCallback and adCallBack refer to each other. feedAdCallback gets adCallBack
            // through setTag once both exist.
            NativeDrawFeedAdCallback feedAdCallback = new NativeDrawFeedAdCallback(this, info,
                    ttrdFeedAd, adInfo);

            NativeDrawAdCallBack adCallBack = new NativeDrawAdCallBack(this, ttrdFeedAd, adInfo,
                    feedAdCallback);
            feedAdCallback.setTag(adCallBack);
            // 注册广告
            feedAdCallback.registerAdInfo(adInfo);

            // 下载类广告
            if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == ttrdFeedAd.getInteractionType()) {
                // Only ads whose interaction type is download get action type 2 and a download
                // listener bound through the requester.
                adInfo.setActionType(2);
                TTAdRequester.bindDownloadListener(requester, adInfo, ttrdFeedAd);
            }

            // 补充渲染信息
            TTSDKWrapper.parseImageMode(requester.wrapper, ttrdFeedAd.getImageMode(), adInfo);

            callback.addAdInfo(adInfo);
        }

        // A late response still has its ads added above, but the filled callback goes to
        // reportResult instead of being marked succeeded and passed to onAdLoaded.
        if (expired) {
            requester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    /**
     * 错误回调
     */
    @Override
    public void onError(int i, String s) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestNativeDrawFeedImpl onError : code = " + i + " , msg = " + s);
        requester.hasResponse = true;
        // Errors follow the same timing split as successes: a late one goes to
        // handleExpiredFailure, and a timely one goes to the failure callback with the SDK code
        // turned into text.
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
        } else {
            requester.onAdRequestFailedCallback(activity,
                    "AD_LOAD_FAILED_ON_TIME", String.valueOf(i), s);
        }
    }
}
