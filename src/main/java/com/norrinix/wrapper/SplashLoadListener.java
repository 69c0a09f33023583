/*
 * Receives the iQIYI SDK's answer to one splash ad request. Error, SDK timeout and load all mark
 * the requester as answered, then branch on whether it has already timed out. Late answers go to
 * the expired handlers, timely failures to onAdLoadFailedCallback, and a timely load to
 * onAdLoaded. The Activity, policy and SplashAdListener kept here are read later by
 * SplashAdCallback and the splash tasks when the ad is shown and used.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.ErrorMessages;
import com.norrinix.Logger;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.SplashPolicy;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQySplash;

/**
 * Listener for iQIYI splash ad requests.
 */
public class SplashLoadListener implements IQYNative.SplashAdListener {

    public final IQYSDKWrapper.IqyAsyncAdRequester adRequester;
    public final Activity activity;
    public final AdInfo2 adInfo;
    public final SplashPolicy policy;
    public final SplashAdListener adListener;
    public final AdLoadHelper.AdLoadCallback callback;

    public SplashLoadListener(IQYSDKWrapper.IqyAsyncAdRequester adRequester,
                              Activity activity,
                              AdInfo2 adInfo,
                              SplashPolicy policy,
                              SplashAdListener adListener,
                              AdLoadHelper.AdLoadCallback callback) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.adInfo = adInfo;
        this.policy = policy;
        this.adListener = adListener;
        this.callback = callback;
    }

    @Override
    public void onError(int code) {
        // iqy_ad_sdk
        final String message = ErrorMessages.getErrorMessage("iqy_ad_sdk", String.valueOf(code));
        Logger.e(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onError, code : " + code + ", message: " + message);
        // Set before the timeout check, so it holds on both branches.
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdLoadFailedCallback(activity, code, message);
        }
    }

    @Override
    public void onTimeout() {
        adRequester.hasResponse = true;
        Logger.d(IQYSDKWrapper.getLogTag(), "onTimeout has response");
        // The SDK's own timeout becomes a failure with code "timeout" and an empty message, unless
        // the requester has already timed out.
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            Logger.d(IQYSDKWrapper.getLogTag(), "onTimeout. uuid: " + adInfo.getUuid()
                    + ", errorCode: timeout, errorMsg:");
            adRequester.onAdLoadFailedCallback(activity, "timeout", "");
        }
    }

    @Override
    public void onSplashAdLoad(IQySplash iqySplash) {
        Logger.d(IQYSDKWrapper.getLogTag(), "onSplashAdLoad: 开屏广告请求成功");
        // A new AdInfo2 is made from the request; it shadows the adInfo field, and it is this one
        // the callback and the result carry.
        AdInfo2 adInfo = adRequester.request.createAdInfo();
        adRequester.hasResponse = true;
        // A late load is reported as expired, and its result goes through reportResult.
        boolean expired = adRequester.isTimedOut();
        if (expired) {
            adRequester.handleExpiredSuccess();
        }
        // Maintain callback to combined ad info.
        SplashAdCallback adCallback = new SplashAdCallback(SplashLoadListener.this, adInfo,
                iqySplash);
        adCallback.registerAdInfo(adInfo);
        // Add ad info to collection
        callback.addAdInfo(adInfo);
        // As on the native path, a late load is added to the result before reportResult; a timely
        // one is marked succeeded before onAdLoaded reads getResult.
        if (expired) {
            adRequester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            adRequester.listener.onAdLoaded(activity, callback.getResult());
        }
    }
}
