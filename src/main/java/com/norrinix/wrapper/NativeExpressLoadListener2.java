/*
 * Turns the SDK's answer to an express interaction ad request into the requester's success or
 * failure reporting. Both callbacks first mark that a response arrived, then branch on whether the
 * request already timed out. On success, each returned ad gets its own AdInfo2, media extra info
 * and interaction listeners, plus download binding when needed and its image mode. The ad is then
 * added to the load callback, and one result is delivered at the end.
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
import com.norrinix.loader.listener.InteractionExpressAdListener;

import java.util.List;

public class NativeExpressLoadListener2 implements TTAdNative.NativeExpressAdListener {

    public final TTSDKWrapper.TTAdRequester adRequester;
    public final Activity activity;
    public final InteractionExpressAdListener listener;
    public final AdLoadHelper.AdLoadCallback callback;

    public NativeExpressLoadListener2(TTSDKWrapper.TTAdRequester adRequester,final Activity activity, final InteractionExpressAdListener listener,
                               final AdLoadHelper.AdLoadCallback callback){
        this.adRequester = adRequester;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onError(final int code, final String message) {
        Logger.info(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onError : code = " + code + " , msg = " + message);
        // Set before the timeout check, so the response is recorded whether or not it arrived in
        // time.
        adRequester.hasResponse = true;
        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(code), message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
        adRequester.hasResponse = true;
        // A null or empty list counts as a success without an ad and skips both the timed-out and
        // the on-time paths.
        if (ads == null || ads.isEmpty()) {
            adRequester.handleSuccessWithoutAd(activity);
        } else {
            // Timeout is read once and kept, so the late-success hook runs before the ads are
            // built, and the same value later picks how the result is reported.
            boolean expired = adRequester.isTimedOut();
            if (expired) {
                adRequester.handleExpiredSuccess();
            }

            Logger.info(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onNativeExpressAdLoad adSize : " + ads.size());

            for (TTNativeExpressAd ad : ads) {
                // 创建广告信息
                AdInfo2 adInfo = adRequester.request.createAdInfo();

                TTSDKWrapper.TTAdRequester.addMediaExtraInfo(adRequester, adInfo, ad.getMediaExtraInfo());

                // 创建广告回调，关联广告来源，注册事件监听器
                AdInfoBase adInfoBase = new AdInfoBase();
                adInfoBase.setParams(adInfo.getParams());
                InteractionExpressAdCallback adCallback = new InteractionExpressAdCallback(this, adInfoBase, ad, adInfo);
                ad.setExpressInteractionListener(new InteractionExpressInteractionListener(this, adCallback, adInfo));
                adCallback.registerAdInfo(adInfo);

                // Download-type ads get action type 2 and a download listener; other ads keep
                // whatever action type createAdInfo gave them.
                if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == ad.getInteractionType()) {
                    adInfo.setActionType(2);
                    TTSDKWrapper.TTAdRequester.bindDownloadListener(adRequester, adInfo, ad);
                }
                TTSDKWrapper.parseImageMode(adRequester.wrapper, ad.getImageMode(), adInfo);
                callback.addAdInfo(adInfo);
            }

            // A late load still builds every AdInfo2 but reports through reportResult, instead of
            // marking the callback succeeded and calling onAdLoaded.
            if (expired) {
                adRequester.reportResult(callback);
            } else {
                callback.setSucceed(true);
                adRequester.listener.onAdLoaded(activity, callback.getResult());
            }
        }
    }
}
