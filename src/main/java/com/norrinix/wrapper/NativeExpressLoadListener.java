/*
 * Handles the SDK's answer to one express-banner load request. Both the error path and the load
 * path first mark the requester as answered, then branch on whether the request had already timed
 * out. Each returned ad gets its own ad info, callback object and
 * BannerExpressInteractionListener, and is collected into the shared AdLoadCallback. The batch is
 * then either reported as a late result or delivered to the requester's listener as loaded.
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
import com.norrinix.loader.listener.BannerAdListener;

import java.util.List;

/**
 * 广告加载回调监听器
 */
public class NativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    public final TTSDKWrapper.TTAdRequester owner;
    public final Activity activity;
    public final BannerAdListener listener;
    public final AdLoadHelper.AdLoadCallback callback;

    public NativeExpressLoadListener(TTSDKWrapper.TTAdRequester owner, Activity activity,
                                     BannerAdListener listener, AdLoadHelper.AdLoadCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onError : "
                + "code = " + code + " , " + "msg = " + message);
        // Set first in both callbacks, so the requester records the answer even when it arrives
        // late or is empty.
        owner.hasResponse = true;
        // A late error goes to handleExpiredFailure instead of the normal failure report.
        if (owner.isTimedOut()) { // over time
            owner.handleExpiredFailure();
            return;
        }
        owner.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                String.valueOf(code), message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        owner.hasResponse = true;
        // A null or empty list counts as success without an ad and is handled before the timeout
        // check, so it is never treated as expired here.
        if (null == list || list.isEmpty()) {
            owner.handleSuccessWithoutAd(activity);
            return;
        }
        // Read once and reused after the loop, so both branches agree even if the deadline passes
        // while the ads are being processed.
        boolean bTimeout = owner.isTimedOut();
        if (bTimeout) {
            owner.handleExpiredSuccess();
        }
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onNativeExpressAdLoad adSize : "
                + list.size());
        for (TTNativeExpressAd ad : list) {
            AdInfo2 info = owner.request.createAdInfo();
            TTSDKWrapper.TTAdRequester.addMediaExtraInfo(owner, info, ad.getMediaExtraInfo());

            AdInfoBase adInfo = new AdInfoBase();
            adInfo.setParams(info.getParams());
            // The callback object is created before the interaction listener because the listener
            // and its tasks keep a reference to it.
            ExpressAdCallBack2 back = new ExpressAdCallBack2(this, ad, info, adInfo);
            ad.setExpressInteractionListener(new BannerExpressInteractionListener(this, back, info));
            back.registerAdInfo(info);
            // Download ads get action type 2 and a download listener; other ads keep whatever
            // action type createAdInfo gave them.
            if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == ad.getInteractionType()) {
                info.setActionType(2);
                TTSDKWrapper.TTAdRequester.bindDownloadListener(owner, info, ad);
            }
            TTSDKWrapper.parseImageMode(owner.wrapper, ad.getImageMode(), info);
            // Every ad in the list is added, so a list of three ads yields three entries in the
            // callback's result.
            callback.addAdInfo(info);
        }
        // A timed-out batch goes to reportResult without setSucceed or onAdLoaded; an on-time
        // batch is marked as succeeded and its result is delivered to the requester's listener.
        if (bTimeout) {
            owner.reportResult(callback);
        } else {
            callback.setSucceed(true);
            owner.listener.onAdLoaded(activity, callback.getResult());
        }
    }
}
