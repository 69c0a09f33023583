/*
 * Receives the SDK's splash load result for one request and settles it through the requester. Both
 * an error and a load first mark the request answered, then branch on whether it has timed out.
 * Late results go to the requester's expired handlers; on-time results go to the failure callback
 * or directly to the app's onAdLoaded. A loaded ad is priced from its eCPM, wrapped in a
 * KsSplashAdCallback and added to the shared load callback.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLoadTask;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.common.Device;
import com.norrinix.common.SplashAdSize;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.SplashPolicy;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class SplashScreenAdLoadListener implements KsLoadManager.SplashScreenAdListener {

    public final SplashAdListener listener;
    public final Activity activity;
    public final SplashAdSize size;
    public final KSSDKWrapper.KsAdRequester requester;
    public final SplashPolicy policy;
    public final AdLoadHelper.AdLoadCallback callback;

    public SplashScreenAdLoadListener(KSSDKWrapper.KsAdRequester requester, Activity activity,
                               SplashAdSize size, SplashPolicy policy,
                               SplashAdListener listener,
                               AdLoadHelper.AdLoadCallback callback) {
        this.requester = requester;
        this.activity = activity;
        this.size = size;
        this.policy = policy;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.debug(KSSDKWrapper.getLogTag(), msg);
        // hasResponse is set before the timeout check, the same order as in onAdShowError.
        requester.hasResponse = true;
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
        } else {
            requester.onAdRequestFailedCallback(
                    activity, "AD_LOAD_FAILED_ON_TIME",
                    String.valueOf(code), msg);
        }
    }

    /**
     * No-op; results arrive through onError and onSplashScreenAdLoad.
     */
    @Override
    public void onRequestResult(int code) {

    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
        Logger.debug(KSSDKWrapper.getLogTag(), "开屏广告请求成功");
        final AdInfo2 adInfo = requester.request.createAdInfo();
        // The ad info takes its size from the requested splash size, not from the ad.
        adInfo.setWidth(size.getWidth());
        adInfo.setHeight(size.getHeight());
        requester.hasResponse = true;
        // A null ad ends the request as a success without an ad, before any timeout check is made.
        if (ad == null) {
            requester.handleSuccessWithoutAd(activity);
            return;
        }
        // Read once, so the loss report and the final delivery path agree.
        boolean isExpired = requester.isTimedOut();
        if (isExpired) {
            requester.handleExpiredSuccess();
        }
        final int ecpm = ad.getECPM();
        Logger.debug(KSSDKWrapper.getLogTag(),
                "requestSplashAd onSplashScreenAdLoad. ECPM: " + ecpm);
        // A zero or negative eCPM skips pricing and also skips the late-loss report, even when the
        // request has timed out.
        if (ecpm > 0) {
            requester.request.getBiddingInfo().updatePrice(ecpm);
            adInfo.setEcpm(ecpm);
            if (isExpired) {
                Logger.debug(KSSDKWrapper.getLogTag(),
                        "requestSplashAd onSplashScreenAdLoad. sendLossNotification ECPM: " + ecpm);
                // A late ad reports itself as lost with LOSS_LATE and uses its own eCPM as the win
                // price. For example, eCPM 800 after a timeout updates the bid to 800, reports the
                // loss and dispatches an AdLoadTask.
                AdExposureFailedReason reasonObject = new AdExposureFailedReason();
                reasonObject.winEcpm = ecpm;
                ad.reportAdExposureFailed(
                        AdInfoReporter.getLossReason(
                                requester.wrapper.getSdkName(),
                                AdInfoReporter.LOSS_LATE), reasonObject);
                EventDispatcher.getInstance().dispatch(
                        requester.wrapper.appContext,
                        new AdLoadTask(adInfo,
                                AdInfoReporter.LOSS_LATE));
            }
        }
        // The callback is registered for late ads too; only the delivery below differs.
        new KsSplashAdCallback(this, ad, adInfo).registerAdInfo(adInfo);
        callback.addAdInfo(adInfo);
        if (isExpired) {
            // Late results go to reportResult instead of onAdLoaded, so the app's loaded callback
            // is not called here.
            requester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    // Gives other classes access to the skip view lookup
    public static View findSkipViewFor(SplashScreenAdLoadListener listener,
                                       Activity activity) {
        return listener.findSkipView(activity);
    }

    private View findSkipView(Activity activity) {
        View skipView = null;
        try {
            // getIdentifier returns 0 when no id of that name exists in the app package, which is
            // why the check below requires a positive value.
            int viewId = activity.getResources()
                    .getIdentifier(
                            "ksad_splash_skip_view",
                            "id", activity.getPackageName());
            if (viewId > 0) {
                // Searches the Activity's window, so the SDK view must already be attached there.
                skipView = activity.findViewById(viewId);
            }
        } catch (Throwable tr) {
            // Any lookup failure is printed and leaves skipView null.
            tr.printStackTrace();
        }
        if (skipView == null) {
            Logger.error(KSSDKWrapper.getLogTag(), "无法获取快手跳过按钮位置，请检查快手代码");
            final String debugKey = "debug.reaper.log.enabled";
            // Throws only when the property reads exactly "true"; otherwise the error is logged
            // and null is returned.
            if ("true".equals(Device.getSystemProperty(debugKey, ""))) {
                throw new RuntimeException("无法获取快手跳过按钮位置，请检查快手代码");
            }
        }
        return skipView;
    }
}
