/*
 * Handles the result of one feed ad request. Each returned ad gets an AdInfo2 from the request, an
 * AdInfoBase with the same params and a FeedExpressAdCallBack. KsAdRequester.bindFeedAd binds it
 * using the NativeExpressPolicy, and the AdInfo2 is added to the shared AdLoadCallback. Both
 * callbacks set requester.hasResponse first. On-time results go straight to the requester's
 * listener and late ones go to reportResult. Late errors go to handleExpiredFailure.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadTask;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.wrapper.KSSDKWrapper.KsAdRequester;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

/**
 * Feed load listener.
 */
public class FeedAdLoadListener implements KsLoadManager.FeedAdListener {
    public final KsAdRequester requester;
    public final Activity activity;
    /**
     * The policy is passed to bindFeedAd and also supplies the listener that FeedExpressAdCallBack
     * uses when it renders.
     */
    public final NativeExpressPolicy policy;
    public final AdLoadHelper.AdLoadCallback callback;

    public FeedAdLoadListener(KsAdRequester requester, Activity activity,
            NativeExpressPolicy policy,
            AdLoadHelper.AdLoadCallback callback) {
        this.requester = requester;
        this.activity = activity;
        this.policy = policy;
        this.callback = callback;
    }

    /**
     * 广告请求失败的回调.
     *
     * @param code 请求失败的错误码
     * @param msg  请求失败的消息
     */
    @Override
    public void onError(int code, String msg) {
        Logger.debug(KSSDKWrapper.getLogTag(), msg);
        requester.hasResponse = true;
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
            return;
        }
        // On-time errors are reported with a fixed failure key and the numeric code as a string,
        // through a different requester method than the draw ad path uses.
        requester.onAdRequestFailedCallback(
                activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(code), msg);
    }

    /**
     * 广告请求成功.
     *
     * @param list onAdLoad 获取到的feed广告列表
     */
    @Override
    public void onFeedAdLoad(List<KsFeedAd> list) {
        requester.hasResponse = true;
        // A null or empty list is a success without ads and returns before the timeout is read.
        if (list == null || list.size() == 0) {
            requester.handleSuccessWithoutAd(activity);
            return;
        }
        // The timeout state is read once, so the loss reports inside the loop and the final branch
        // agree.
        boolean hasTimedOut = requester.isTimedOut();
        if (hasTimedOut) {
            requester.handleExpiredSuccess();
        }
        for (KsFeedAd feedAd : list) {
            AdInfo2 adInfo = requester.request.createAdInfo();
            AdInfoBase adInfoBase = new AdInfoBase();
            adInfoBase.setParams(adInfo.getParams());

            int ecpm = feedAd.getECPM();
            Logger.debug(KSSDKWrapper.getLogTag(), "requestFeedAd onFeedAdLoad. ECPM: " + ecpm);
            // Only a positive ECPM updates the bidding price and the AdInfo2: an ECPM of 0 leaves
            // both unchanged, while 120 sets both to 120.
            if (ecpm > 0) {
                requester.request.getBiddingInfo().updatePrice(ecpm);
                // 同时更新 AdInfo 的ECPM
                adInfo.setEcpm(ecpm);
                // ECPM 返回较晚（已超时）的情况下，应该发送失败的竞价通知
                if (hasTimedOut) {
                    Logger.debug(KSSDKWrapper.getLogTag(), "requestFeedAd onFeedAdLoad. " +
                            "sendLossNotification ECPM: " + ecpm);
                    // A late ad that has a price is reported as lost with LOSS_LATE and its own
                    // ECPM, and an AdLoadTask with that reason is dispatched. The ad is still
                    // bound and added below.
                    AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                    adExposureFailedReason.winEcpm = ecpm;
                    feedAd.reportAdExposureFailed(
                            AdInfoReporter.getLossReason(requester.wrapper.getSdkName(),
                                    AdInfoReporter.LOSS_LATE),
                            adExposureFailedReason);
                    EventDispatcher.getInstance().dispatch(requester.wrapper.appContext,
                            new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
                }
            }

            FeedExpressAdCallBack adCallBack = new FeedExpressAdCallBack(this,
                    feedAd, adInfoBase, adInfo);
            // The AdInfo2 is registered on the callback before bindFeedAd receives the ad, the
            // policy and the callback.
            adCallBack.registerAdInfo(adInfo);
            KsAdRequester.bindFeedAd(
                    requester,
                    adInfo,
                    feedAd,
                    policy,
                    adCallBack);
            callback.addAdInfo(adInfo);
        }

        // Only an on-time response marks the callback as succeeded and calls onAdLoaded; a late
        // response is handed to reportResult.
        if (hasTimedOut) {
            requester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }
}
