/*
 * Receives the Baidu feed ad SDK's load results and feeds them into the requester's shared load
 * flow. Failure and no-ad results take one path: they record a response, then either settle a
 * timed-out request or report the failure. A successful load builds one AdInfo2 per
 * NativeResponse, records its price, and wraps it in a BaiduNativeAdCallBack. Each ad is collected
 * on the load callback, which then goes straight to the requester's listener, or through
 * reportResult after a timeout.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadTask;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.loader.listener.NativeAdListener;

import java.util.List;

public class BaiduFeedAdListener implements BaiduNativeManager.FeedAdListener {

    public final BaiduSDKWrapper.BaiduAdRequester requester;
    public final Activity activity;
    public final NativeAdListener listener;
    public final AdLoadHelper.AdLoadCallback callback;

    public BaiduFeedAdListener(BaiduSDKWrapper.BaiduAdRequester requester, Activity activity,
            NativeAdListener listener, AdLoadHelper.AdLoadCallback callback) {
        this.requester = requester;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onLpClosed() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd onLpClosed");
    }

    @Override
    public void onNativeFail(int errorCode, String msg) {
        Logger.error(BaiduSDKWrapper.getLogTag(), "requestNativeAd onNativeFail, " +
                "ErrorCode : " + errorCode + ", msg : " + msg);

        // Recorded on every failure before branching, as onNativeLoad also does.
        requester.hasResponse = true;
        // A late failure is settled through handleExpiredFailure and never reaches
        // onAdLoadFailedCallback.
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
        } else {
            requester.onAdLoadFailedCallback(activity, errorCode, msg);
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> adList) {
        requester.hasResponse = true;
        // A null or empty list counts as success with no ad and returns before any AdInfo2 is
        // created.
        if (adList == null || adList.isEmpty()) {
            requester.handleSuccessWithoutAd(activity);
            return;
        }
        // Read once, so every ad in the list and the final report see the same timeout state.
        boolean timedOut = requester.isTimedOut();
        if (timedOut) {
            requester.handleExpiredSuccess();
        }
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd onNativeLoad adSize : " + adList.size());
        for (NativeResponse nativeResponse : adList) {
            AdInfo2 adInfo = requester.request.createAdInfo();
            requester.fillAdInfo(nativeResponse, adInfo);

            String ecpmLevel = nativeResponse.getECPMLevel();
            Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd onNativeLoad ECPMLevel: " + ecpmLevel);
            // Only a non-empty level updates the bidding price and the ad's ecpm; for example
            // "120" sets both to 120.
            if (!TextUtils.isEmpty(ecpmLevel)) {
                Integer ecpm = Integer.valueOf(ecpmLevel);
                requester.request.getBiddingInfo().updatePrice(ecpm);
                adInfo.setEcpm(ecpm);
                // A priced ad that arrived late is told it lost, with the late-loss reason mapped
                // for this SDK, and an AdLoadTask event records it; the ad is still added to the
                // callback below.
                if (timedOut) {
                    Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd onNativeLoad " +
                            " biddingFail ECPMLevel: " + ecpmLevel);
                    nativeResponse.biddingFail(String.valueOf(AdInfoReporter.getLossReason(
                            requester.wrapper.getSdkName(), AdInfoReporter.LOSS_LATE)));
                    EventDispatcher.getInstance().dispatch(requester.wrapper.appContext,
                            new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
                }
            }
            // Each ad gets its own callback holding this listener, so later rendering and
            // interaction can reach the requester and the app listener.
            new BaiduNativeAdCallBack(this, nativeResponse, adInfo).registerAdInfo(adInfo);
            callback.addAdInfo(adInfo);
        }

        // Timed-out loads go to reportResult; otherwise the callback is marked succeeded and its
        // result goes straight to the requester's listener.
        if (timedOut) {
            requester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    @Override
    public void onNoAd(int errorCode, String msg) {
        Logger.error(BaiduSDKWrapper.getLogTag(), "requestNativeAd onNoAd, " +
                "ErrorCode : " + errorCode + ", msg : " + msg);
        onNativeFail(errorCode, msg);
    }

    @Override
    public void onVideoDownloadFailed() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd onVideoDownloadFailed");
    }

    @Override
    public void onVideoDownloadSuccess() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd onVideoDownloadSuccess");
    }
}
