/*
 * Receives the SDK's native load result for one request and turns each returned ad into an AdInfo2
 * and an AdCallBack2 registered with the load callback. Both outcomes first mark the requester as
 * answered, then branch on whether the request had already timed out. Late successes are handled
 * as expired: their priced ads are reported lost for lateness, and the collected result is
 * reported rather than delivered to the app listener. Late failures go to handleExpiredFailure
 * instead of the app's failure callback.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadTask;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.wrapper.GDTSDKWrapper.GdtAdRequester;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 信息流广告请求回调
 *
 */
public class UnifiedAdListener implements NativeADUnifiedListener {
    public final NativePolicy policy;
    public final AdLoadHelper.AdLoadCallback loadCallback;
    public final Activity activity;
    public final GdtAdRequester requester;

    public UnifiedAdListener(GdtAdRequester requester, Activity activity,
                             NativePolicy policy, AdLoadHelper.AdLoadCallback loadCallback) {
        this.requester = requester;
        this.activity = activity;
        this.policy = policy;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        this.requester.hasResponse = true;
        // A null or empty list or a null first ad counts as success without ads.
        if (ads != null && !ads.isEmpty() && ads.get(0) != null) {
            // The timeout is read once, so every ad in this response is treated the same way even
            // if the deadline passes during the loop.
            boolean isTimeout = this.requester.isTimedOut();
            if (isTimeout) {
                this.requester.handleExpiredSuccess();
            }

            Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd " +
                    "onNativeAdLoad adSize : " + ads.size());
            // Each ad's AdInfo2 is filled from its ad data before pricing, and every AdCallBack2
            // shares the same ads list.
            for (NativeUnifiedADData data : ads) {
                AdInfo2 adInfo = this.requester.request.createAdInfo();
                // 解析AdInfo信息
                GdtAdRequester.parseNativeAd(this.requester, data, adInfo);

                // ecpm对AdInfo信息进行回传和赋值
                int ecpm = data.getECPM();

                Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd " +
                        "onNativeAdLoad. ECPM: " + ecpm);
                // Only a positive ECPM is used; zero or less leaves the bidding price and the
                // AdInfo2 ecpm untouched and skips the late loss report.
                if (ecpm > 0) {
                    this.requester.request.getBiddingInfo().updatePrice(ecpm);
                    adInfo.setEcpm(ecpm);

                    // A late, priced ad is reported lost for lateness with an empty winner id, and
                    // an AdLoadTask event records that it was discarded.
                    if (isTimeout) {
                        Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd " +
                                "onNativeAdLoad. sendLossNotification ECPM: " + ecpm);

                        // 回传广告的价格通知，不竞价成功时须回传
                        data.sendLossNotification(ecpm, AdInfoReporter.getLossReason(
                                this.requester.wrapper.getSdkName(), AdInfoReporter.LOSS_LATE), "");

                        // 超时丢弃时上报AdLoadTask
                        AdLoadTask loadTask = new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE);
                        EventDispatcher.getInstance().dispatch(this.requester.wrapper.appContext,
                                loadTask);
                    }
                }

                // No local reference is kept; the callback is reached later only through
                // registerAdInfo and the adInfo handed to loadCallback.
                AdCallBack2 adWrapper = new AdCallBack2(this, data, adInfo, ads);
                adWrapper.registerAdInfo(adInfo);
                loadCallback.addAdInfo(adInfo);
            }

            // 会有超时的情况，需要上报数据
            if (isTimeout) {
                // Late results are reported through the requester without calling setSucceed or
                // onAdLoaded.
                this.requester.reportResult(this.loadCallback);
            } else {
                this.loadCallback.setSucceed(true);
                // On time, the callback is marked succeeded before its result is read and passed
                // to the app listener with the request's Activity.
                this.requester.listener.onAdLoaded(this.activity, this.loadCallback.getResult());
            }
        } else {
            // Reached for a null or empty list or a null first element.
            this.requester.handleSuccessWithoutAd(this.activity);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.e(GDTSDKWrapper.getLogTag(), "requestNativeAd onError, code : "
                + adError.getErrorCode() + " ,message : " + adError.getErrorMsg());

        // hasResponse is set before the timeout check, as in onADLoaded.
        this.requester.hasResponse = true;
        boolean isTimeout = this.requester.isTimedOut();
        if (isTimeout) {
            this.requester.handleExpiredFailure();
        } else {
            this.requester.onAdLoadFailedCallback(this.activity, adError.getErrorCode(),
                    adError.getErrorMsg());
        }
    }
}
