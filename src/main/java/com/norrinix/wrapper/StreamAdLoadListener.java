/*
 * Handles the result of a stream ad load. Each ad in a successful list becomes its own AdInfo2 and
 * StreamAdCallback, and all of them are added to the shared load callback. A single result is then
 * reported, either to the requester's listener or, after a timeout, through reportResult. The
 * NativePolicy kept here is read later by each StreamAdCallback when it renders.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.AdLoadHelper;
import com.norrinix.wrapper.TTSDKWrapper.TTAdRequester;

import java.util.List;

/**
 *  应用范围：tt:streamad
 */
public class StreamAdLoadListener implements TTAdNative.FeedAdListener{
    public final Activity activity;
    public final TTAdRequester adRequester;
    public final NativePolicy policy;
    public final AdLoadHelper.AdLoadCallback callback;
    public StreamAdLoadListener(TTAdRequester adRequester,
                              Activity activity,
                              NativePolicy policy,
                              AdLoadHelper.AdLoadCallback callback) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.policy = policy;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        Logger.e(TTSDKWrapper.getLogTag(), "requestStreamAd onError, code : " + code + " ,message : " + message);
        // hasResponse is set on both error and load, before the timeout is checked.
        adRequester.hasResponse = true;
        // A response after the timeout takes the expired-failure path instead of reporting the
        // failure to the caller.
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdLoadFailedCallback(activity, code, message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        adRequester.hasResponse = true;
        // Only the first element is null-checked; a null or empty list, or a null first ad, is
        // handled as a success with no ad.
        if (list != null && !list.isEmpty() && list.get(0) != null) {
            final boolean isTimedOut = adRequester.isTimedOut();
            if (isTimedOut) {
                adRequester.handleExpiredSuccess();
            }
            Logger.d(TTSDKWrapper.getLogTag(), "requestStreamAd onFeedAdLoad adSize : " + list.size());
            for (TTFeedAd ad : list) {
                AdInfo2 adInfo = adRequester.request.createAdInfo();
                // 封装基础信息进入adInfo
                TTAdRequester.parseNativeAd(adRequester, ad, adInfo);
                StreamAdCallback ttStreamAdCallBack = new StreamAdCallback(this, ad, adInfo,list);
                ttStreamAdCallBack.registerAdInfo(adInfo);
                callback.addAdInfo(adInfo);
            }
            // One report covers every ad: for a list of three, three AdInfo2 entries are added and
            // onAdLoaded is called once.
            if (isTimedOut) {
                adRequester.reportResult(callback);
            } else {
                callback.setSucceed(true);
                adRequester.listener.onAdLoaded(activity, callback.getResult());
            }
        } else {
            adRequester.handleSuccessWithoutAd(activity);
        }
    }

}
