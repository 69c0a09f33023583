/*
 * Receives the outcome of a feed ad request and turns each returned TTFeedAd into an AdInfo2
 * registered with a FeedAdCallback, collecting them in the AdLoadCallback. Every response first
 * marks the requester as answered. A late error or success then goes to the requester's expired
 * handlers, a timely error to onAdLoadFailedCallback, and a timely success to the host listener's
 * onAdLoaded. A null or empty list, or one whose first element is null, counts as a success
 * without an ad.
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
 *  应用范围：tt:feedad
 */
public class TtFeedAdLoadListener implements TTAdNative.FeedAdListener{
    public final Activity activity;
    public final TTAdRequester adRequester;
    public final NativePolicy policy;
    public final AdLoadHelper.AdLoadCallback callback;
    public TtFeedAdLoadListener(TTAdRequester adRequester,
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
        Logger.e(TTSDKWrapper.getLogTag(), "requestFeedAd onError, code : " + code + " ,message : " + message);
        // hasResponse is set on every response, error or success, before branching.
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdLoadFailedCallback(activity, code, message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        adRequester.hasResponse = true;
        if (list != null && !list.isEmpty() && list.get(0) != null) {
            // The timeout state is read once and reused after the loop, so both branches agree
            // even if the deadline passes while the ads are being wrapped.
            final boolean isTimedOut = adRequester.isTimedOut();
            if (isTimedOut) {
                adRequester.handleExpiredSuccess();
            }
            Logger.d(TTSDKWrapper.getLogTag(), "requestFeedAd onFeedAdLoad adSize : " + list.size());
            for (TTFeedAd ad : list) {
                AdInfo2 adInfo = adRequester.request.createAdInfo();
                // 封装基础信息进入adInfo
                TTAdRequester.parseNativeAd(adRequester, ad, adInfo);
                FeedAdCallback ttFeedAdCallBack = new FeedAdCallback(this, ad, adInfo,list);
                ttFeedAdCallBack.registerAdInfo(adInfo);
                callback.addAdInfo(adInfo);
            }
            // A late result goes to reportResult. Only a timely one marks the callback succeeded
            // and reaches the host's onAdLoaded.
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
