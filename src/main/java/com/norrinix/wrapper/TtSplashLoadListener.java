/*
 * Receives the splash SDK's load result for one request of a TTAdRequester and turns it into that
 * requester's outcome. Every path first sets hasResponse and then checks isTimedOut. A late answer
 * goes to the requester's expired handlers; a timely one goes to the failure callback or to the
 * app's onAdLoaded. On success it builds an AdInfo2 with the media extras and the requested size,
 * wraps the ad in a SplashAdDisplay, and adds the info to the shared AdLoadCallback.
 * findSkipButton locates the SDK's skip view in the activity by resource name.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.Logger;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.view.SplashSkipViewGroup;

public class TtSplashLoadListener implements TTAdNative.SplashAdListener {

    public final TTSDKWrapper.TTAdRequester adRequester;
    public final SplashAdListener listener;
    public final SplashPolicy policy;
    public final Activity activity;
    public final int width, height;
    public final AdLoadHelper.AdLoadCallback callback;

    /**
     * Looks the skip button up by resource name in the host package. getIdentifier returns 0 when
     * no such id exists, which gives null, so this works only once the SDK's layout is in the
     * activity. Any exception is printed and also yields null. A null result is logged as an
     * error, and when Logger.DEBUG is set it is thrown instead of returned.
     */
    private View findSkipButton(Activity activity) {
        View skipView = null;
        try {
            int skipBtnResId = activity.getResources().getIdentifier(
                    "tt_splash_skip_btn", "id", activity.getPackageName());
            skipView = skipBtnResId > 0 ? activity.findViewById(skipBtnResId) : null;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        if (skipView == null) {
            Logger.error(TTSDKWrapper.getLogTag(), "无法获取穿山甲跳过按钮位置，请检查穿山甲代码");
            if(Logger.DEBUG) {
                throw new RuntimeException("无法获取穿山甲跳过按钮位置，请检查穿山甲代码");
            }
        }
        return skipView;
    }

    public static View getSkipButton(TtSplashLoadListener loadListener,Activity activity) {
       return loadListener.findSkipButton(activity);
    }

    public SplashSkipViewGroup skipViewGroup;

    public TtSplashLoadListener(TTSDKWrapper.TTAdRequester adRequester, Activity activity, int width,int height,
                              SplashPolicy policy, SplashAdListener listener, final AdLoadHelper.AdLoadCallback callback){
        this.adRequester = adRequester;
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.policy = policy;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onError(int errcode, String errmsg) {
        Logger.info(TTSDKWrapper.getLogTag(), errmsg);
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(errcode), errmsg );
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        Logger.info(TTSDKWrapper.getLogTag(), "开屏广告请求成功");
        AdInfo2 adInfo = adRequester.request.createAdInfo();

        TTSDKWrapper.TTAdRequester.addMediaExtraInfo(adRequester, adInfo, ad.getMediaExtraInfo());

        adInfo.setWidth(width);
        adInfo.setHeight(height);
        adRequester.hasResponse = true;
        // The timeout state is read once, so the expired check here and the reporting branch below
        // agree. A late ad is still registered and added to callback, then reported through
        // reportResult rather than onAdLoaded.
        boolean expired = adRequester.isTimedOut();
        if (expired) {
            adRequester.handleExpiredSuccess();
        }
        SplashAdDisplay splashAdDisplay = new SplashAdDisplay(this,ad,adInfo);
        splashAdDisplay.registerAdInfo(adInfo);
        callback.addAdInfo(adInfo);
        if (expired) {
            adRequester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            adRequester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    @Override
    public void onTimeout() {
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", "AD_LOAD_FAILED_TIMEOUT", "ad request failed, and has expired");
        }
    }
}
