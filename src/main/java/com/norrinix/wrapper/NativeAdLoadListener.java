/*
 * Receives the iQIYI SDK's answer to one native ad request and turns it into AdInfo2 entries for
 * the requester. Both callbacks mark the requester as answered, then branch on whether it has
 * already timed out. A late answer goes through the expired handlers, and for a load through
 * reportResult; a timely one goes to onAdLoadFailedCallback or to the listener's onAdLoaded. Each
 * loaded ad gets its own NativeAdCallback that points back to this listener.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.ErrorMessages;
import com.norrinix.Logger;
import com.norrinix.loader.policy.NativePolicy;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyNativeAd;

import java.util.List;

/**
 * Listener for iQIYI native ad requests.
 */
public class NativeAdLoadListener implements IQYNative.QYNativeAdListener {

    public final IQYSDKWrapper.IqyAsyncAdRequester adRequester;
    public final Activity activity;
    public final int adType;
    public final NativePolicy policy;
    public final AdLoadHelper.AdLoadCallback callback;

    public NativeAdLoadListener(IQYSDKWrapper.IqyAsyncAdRequester adRequester,
                                final Activity activity,
                                int adType,
                                NativePolicy policy,
                                AdLoadHelper.AdLoadCallback callback) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.adType = adType;
        this.policy = policy;
        this.callback = callback;
    }

    @Override
    public void onError(int code) {
        // iqy_ad_sdk
        final String message = ErrorMessages.getErrorMessage("iqy_ad_sdk", String.valueOf(code));
        Logger.e(IQYSDKWrapper.getLogTag(), "requestNativeAd onError, code : " + code + ", message: " + message);
        // Set before the timeout check, so it holds on both branches.
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdLoadFailedCallback(activity, code, message);
        }
    }

    @Override
    public void onNativeAdLoad(List<IQyNativeAd> iQyNativeAds) {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestNativeAd onNativeAdLoad");
        adRequester.hasResponse = true;
        // A null or empty list, or a null first entry, counts as success without an ad. It is
        // handled before the timeout check, so no expired success is reported for it.
        if (iQyNativeAds == null || iQyNativeAds.isEmpty() || iQyNativeAds.get(0) == null) {
            adRequester.handleSuccessWithoutAd(activity);
            return;
        }
        // Read once and kept, so the loop and the final report act on the same answer.
        boolean isTimeout = adRequester.isTimedOut();
        if (isTimeout) {
            Logger.d(IQYSDKWrapper.getLogTag(), "requestNativeAd time Out");
            adRequester.handleExpiredSuccess();
        }

        Logger.d(IQYSDKWrapper.getLogTag(), "requestNativeAd onNativeAdLoad adSize : " + iQyNativeAds.size());

        // Create ad info for each loaded ad
        for (IQyNativeAd ad : iQyNativeAds) {
            AdInfo2 adinfo = adRequester.request.createAdInfo();
            // Only for adType 1 is each ad rendered before its fields are parsed into its AdInfo2.
            if (adType == 1) {
                ad.render();
            }
            adRequester.parseNativeAd(adType, ad, adinfo);
            // Maintain callback to combined ad info.
            NativeAdCallback adCallback = new NativeAdCallback(NativeAdLoadListener.this, ad, adinfo,
                    iQyNativeAds);
            adCallback.registerAdInfo(adinfo);
            // Add ad info to collection
            callback.addAdInfo(adinfo);
        }

        // A late response reports through reportResult after all its ads are added; a timely one
        // is marked succeeded before the result is read and handed to the listener.
        if (isTimeout) {
            adRequester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            adRequester.listener.onAdLoaded(activity, callback.getResult());
        }
    }
}
