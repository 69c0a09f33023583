/*
 * Receives the outcome of a native ad request and wraps each returned TTNativeAd as an AdInfo2
 * registered to a TtNativeAdCallback, adding every AdInfo2 to the AdLoadCallback. Every response
 * first sets hasResponse on the requester. A response after the timeout then goes to the expired
 * handlers, a timely error to onAdLoadFailedCallback, and a timely non-empty list to the host
 * listener's onAdLoaded. A null or empty list, or a null first element, is handled as a success
 * with no ad.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.AdLoadHelper;
import com.norrinix.wrapper.TTSDKWrapper.TTAdRequester;

import java.util.List;

/**
 *  应用范围：tt:nativead
 */
public class TtNativeAdLoadListener implements TTAdNative.NativeAdListener{
    public final Activity activity;
    public final TTAdRequester adRequester;
    public final NativePolicy policy;
    public final AdLoadHelper.AdLoadCallback callback;
    public TtNativeAdLoadListener(TTAdRequester adRequester,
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
        Logger.e(TTSDKWrapper.getLogTag(), "requestNativeAd onError, code : " + code + " ,message : " + message);
        // hasResponse is set on every response, error or success, before any branch.
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdLoadFailedCallback(activity, code, message);
        }
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> list) {
        adRequester.hasResponse = true;
        if (list != null && !list.isEmpty() && list.get(0) != null) {
            // The timeout state is read once, so the expired-success handling before the loop and
            // the reporting after it follow the same branch.
            final boolean isTimedOut = adRequester.isTimedOut();
            if (isTimedOut) {
                adRequester.handleExpiredSuccess();
            }
            Logger.d(TTSDKWrapper.getLogTag(), "requestNativeAd onNativeAdLoad adSize : " + list.size());
            for (TTNativeAd ad : list) {
                AdInfo2 adInfo = adRequester.request.createAdInfo();
                // 封装基础信息进入adInfo
                TTAdRequester.parseNativeAd(adRequester, ad, adInfo);
                // Each callback gets the whole list, which is what its isNativeAdLoaded checks.
                TtNativeAdCallback ttNativeAdCallBack = new TtNativeAdCallback(this, ad, adInfo,list);
                ttNativeAdCallBack.registerAdInfo(adInfo);
                callback.addAdInfo(adInfo);
            }
            // A late success is reported through reportResult and never reaches onAdLoaded here.
            if (isTimedOut) {
                adRequester.reportResult(callback);
            } else {
                //返回广告给调用方
                callback.setSucceed(true);
                adRequester.listener.onAdLoaded(activity, callback.getResult());
            }
        } else {
            adRequester.handleSuccessWithoutAd(activity);
        }
    }


}
