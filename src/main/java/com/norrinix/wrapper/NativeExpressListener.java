/*
 * Handles the SDK's answer to one express feed ad request and turns it into host results. Both
 * callbacks first mark the requester as answered, then branch on the requester's timeout state. An
 * error that arrives on time goes to the request-failed path, and a late one goes to
 * handleExpiredFailure. A loaded list becomes one AdInfo2, AdInfoBase, ExpressAdCallback and
 * ExpressInteractionListener per ad, and each info is collected in loadCallback before a single
 * report.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.NativeExpressAdListener;

import java.util.List;

public class NativeExpressListener implements TTAdNative.NativeExpressAdListener {
    public final TTSDKWrapper.TTAdRequester requester;
    public final Activity activity;
    public final AdLoadHelper.AdLoadCallback loadCallback;
    public final NativeExpressAdListener adListener;

    public NativeExpressListener(TTSDKWrapper.TTAdRequester requester, Activity activity, NativeExpressAdListener adListener,
                          AdLoadHelper.AdLoadCallback baseCallback) {
        this.requester = requester;
        this.activity = activity;
        this.adListener = adListener;
        this.loadCallback = baseCallback;
    }

    @Override
    public void onError(int code, String message) {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd onError : code = " + code + " , msg = " + message);
        // Recorded before branching, so both the late and the on-time path see hasResponse set.
        requester.hasResponse = true;
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
            return;
        }
        requester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                String.valueOf(code), message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        requester.hasResponse = true;
        if (list == null || list.isEmpty()) {
            // A null or empty list is handled before the timeout check, so it takes this path even
            // when late.
            requester.handleSuccessWithoutAd(activity);
            return;
        }
        boolean expired = requester.isTimedOut();
        if (expired) {
            requester.handleExpiredSuccess();
        }
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd onNativeExpressAdLoad adSize : " + list.size());
        for (TTNativeExpressAd ad : list) {
            // Each ad gets its own info from the request; three ads yield three infos added to
            // loadCallback but only one host report.
            AdInfo2 info = requester.request.createAdInfo();
            TTSDKWrapper.TTAdRequester.addMediaExtraInfo(requester, info, ad.getMediaExtraInfo());

            AdInfoBase base = new AdInfoBase();
            base.setParams(info.getParams());

            ExpressAdCallback callback = new ExpressAdCallback(this, base, info, ad);
            callback.registerAdInfo(info);

            ad.setExpressInteractionListener(new ExpressInteractionListener(this, callback, info));

            if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == ad.getInteractionType()) {
                // Download-type ads get action type 2 and a download listener bound through the
                // requester.
                info.setActionType(2);
                TTSDKWrapper.TTAdRequester.bindDownloadListener(requester, info, ad);
            }
            TTSDKWrapper.parseImageMode(requester.wrapper, ad.getImageMode(), info);

            loadCallback.addAdInfo(info);
        }
        // A late load is handed to reportResult, while an on-time one is marked succeeded and
        // passed straight to the host's onAdLoaded.
        if (expired) {
            requester.reportResult(loadCallback);
        } else {
            loadCallback.setSucceed(true);
            requester.listener.onAdLoaded(activity, loadCallback.getResult());
        }
    }
}
