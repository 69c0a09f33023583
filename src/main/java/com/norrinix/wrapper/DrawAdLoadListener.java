/*
 * Handles the result of one draw ad request. On success each returned ad gets a new AdInfo2 from
 * the request, an AdInfoBase with the same params, a DrawFeedExpressAdCallBack2 and a
 * DrawAdInteractionListener, and each AdInfo2 is added to the shared AdLoadCallback. The result
 * then goes to the requester's listener, or to requester.reportResult if the request had already
 * timed out. Both callbacks set requester.hasResponse before anything else. A null or empty list
 * counts as success without ads, and an error after the timeout goes to handleExpiredFailure
 * instead of the normal failure path.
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
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.wrapper.KSSDKWrapper.KsAdRequester;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

/**
 * The Load listener.
 */
public class DrawAdLoadListener implements KsLoadManager.DrawAdListener {
    /**
     * The per-ad callbacks and interaction listeners reach the requester, the app listener and the
     * application context through these fields.
     */
    public final KsAdRequester requester;
    public final Activity activity;
    public final DrawFeedExpressAdListener listener;
    public final AdLoadHelper.AdLoadCallback callback;

    public DrawAdLoadListener(KsAdRequester requester,
            Activity activity, DrawFeedExpressAdListener listener,
            AdLoadHelper.AdLoadCallback callback) {
        this.requester = requester;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onDrawAdLoad(List<KsDrawAd> ksDrawAdList) {
        Logger.debug(KSSDKWrapper.getLogTag(), "onDrawAdLoad");

        requester.hasResponse = true;
        // Null and empty lists are handled alike and return before the timeout is read.
        if (ksDrawAdList == null || ksDrawAdList.isEmpty()) {
            requester.handleSuccessWithoutAd(activity);
            return;
        }
        // The timeout state is read once, so the per-ad loss reports and the final reporting
        // branch use the same answer.
        boolean hasTimedOut = requester.isTimedOut();
        if (hasTimedOut) {
            requester.handleExpiredSuccess();
        }
        for (KsDrawAd drawAd : ksDrawAdList) {
            AdInfo2 adInfo = requester.request.createAdInfo();
            AdInfoBase adInfoBase = new AdInfoBase();
            adInfoBase.setParams(adInfo.getParams());

            int ecpm = drawAd.getECPM();
            Logger.debug(KSSDKWrapper.getLogTag(), "requestDrawFeedExpressAd onDrawAdLoad. ECPM: " + ecpm);
            // Only a positive ECPM updates the bidding price and the AdInfo2: an ECPM of 0 skips
            // this block, while 150 sets both to 150.
            if (ecpm > 0) {
                requester.request.getBiddingInfo().updatePrice(ecpm);
                // 同时更新 AdInfo 的ECPM
                adInfo.setEcpm(ecpm);
                // ECPM 返回较晚（已超时）的情况下，应该发送失败的竞价通知
                if (hasTimedOut) {
                    Logger.debug(KSSDKWrapper.getLogTag(), "requestDrawFeedExpressAd onDrawAdLoad. " +
                            "sendLossNotification ECPM: " + ecpm);
                    // A late ad that has a price is told it lost with reason LOSS_LATE and its own
                    // ECPM as winEcpm. An AdLoadTask with the same reason is dispatched as well.
                    // The ad is still wrapped and added to the callback below.
                    AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                    adExposureFailedReason.winEcpm = ecpm;
                    drawAd.reportAdExposureFailed(
                            AdInfoReporter.getLossReason(requester.wrapper.getSdkName(),
                                    AdInfoReporter.LOSS_LATE),
                            adExposureFailedReason);
                    EventDispatcher.getInstance().dispatch(requester.wrapper.appContext,
                            new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
                }
            }

            DrawFeedExpressAdCallBack2 adCallBack = new DrawFeedExpressAdCallBack2(this,
                    drawAd, adInfoBase);
            drawAd.setAdInteractionListener(new DrawAdInteractionListener(this, adCallBack, adInfo));
            // Params are set on the AdInfoBase again here, after the ECPM may have been written to
            // the AdInfo2.
            adInfoBase.setParams(adInfo.getParams());
            adCallBack.setTag(drawAd);
            adCallBack.registerAdInfo(adInfo);
            // AdInfo2 objects are added in list order, and every one is added before the result is
            // reported below.
            callback.addAdInfo(adInfo);
        }

        // A late response is handed to reportResult. Only an on-time response marks the callback
        // as succeeded and calls onAdLoaded directly.
        if (hasTimedOut) {
            requester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    /**
     * 广告加载失败的回调.
     * @param code       请求失败错误码
     * @param message    请求失败的消息
     */
    @Override
    public void onError(int code, String message) {
        Logger.debug(KSSDKWrapper.getLogTag(), "requestDrawFeedExpressAd onError : code = " + code
                + " , msg = " + message);
        // As on success, hasResponse is set before the timeout check. A late error only runs
        // handleExpiredFailure and never reaches onAdLoadFailedCallback.
        requester.hasResponse = true;
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
            return;
        }
        requester.onAdLoadFailedCallback(activity, code, message);
    }
}
