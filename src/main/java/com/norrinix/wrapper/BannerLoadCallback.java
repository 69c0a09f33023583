/*
 * Handles the SDK's banner load result for one request made by IqyAsyncAdRequester. On success it
 * builds the ad info, wraps the banner in an ExpressBannerCallback, attaches a
 * BannerInteractionListener and hands the result to the load callback. On error it resolves a
 * message and reports failure. Both paths first mark the requester as having a response and then
 * branch on whether the request has already timed out. It also holds render state shared by its
 * ExpressBannerCallback and interaction listener.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.ErrorMessages;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.policy.BannerPolicy;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyBanner;

import java.util.Map;

public class BannerLoadCallback implements IQYNative.BannerAdListener {
    public final IQYSDKWrapper.IqyAsyncAdRequester owner;
    public final Activity activity;
    public final BannerPolicy policy;
    public final BannerAdListener listener;
    public final AdLoadHelper.AdLoadCallback loadCallback;
    /**
     * BannerInteractionListener.onRenderSuccess sets this, and renderView and each render poll
     * read it.
     */
    public boolean renderSuccess;
    /**
     * This counts render polls for every callback created from this loader. With maxCheckTimes at
     * 30 and 500 ms per poll, polling stops after about 15 seconds.
     */
    public int checkTimes;
    public final int maxCheckTimes;

    public BannerLoadCallback(final IQYSDKWrapper.IqyAsyncAdRequester requester, Activity act, BannerPolicy p, BannerAdListener l, AdLoadHelper.AdLoadCallback adLoadCallback) {
        this.owner = requester;
        this.activity = act;
        this.policy = p;
        this.listener = l;
        this.loadCallback = adLoadCallback;
        this.renderSuccess = false;
        this.checkTimes = 0;
        this.maxCheckTimes = 30;
    }

    public void onBannerAdLoad(IQyBanner nativeExpressAd) {
        owner.hasResponse = true;
        boolean timeout = owner.isTimedOut();

        if (timeout) {
            owner.handleExpiredSuccess();
        }

        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onBannerAdLoad");

        AdInfo2 info = owner.request.createAdInfo();
        Map extraMap = nativeExpressAd.getAdExtra();

        if (extraMap != null) {
            String imageUrl = (String) extraMap.get("coverUrl");
            Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onBannerAdLoad imageUrl: " + imageUrl);
        }

        AdInfoBase base = new AdInfoBase();
        base.setParams(info.getParams());

        ExpressBannerCallback callback = new ExpressBannerCallback(this, nativeExpressAd, base, info);

        // The interaction listener is set before the ad info is registered and added to the load
        // callback, so it is already in place when the result is handed on.
        nativeExpressAd.setBannerInteractionListener(new BannerInteractionListener(this, callback, info));
        callback.registerAdInfo(info);
        owner.setBannerContentType(nativeExpressAd, info);
        loadCallback.addAdInfo(info);
        // Late loads go through reportResult. Only loads on time mark the callback finished and
        // notify the requester's listener.
        if (timeout) {
            owner.reportResult(loadCallback);
        } else {
            loadCallback.setSucceed(true);
            owner.listener.onAdLoaded(activity, loadCallback.getResult());
        }
    }

    public void onError(int code) {
        // Looks up a readable message for the numeric code under the SDK's key, and the same
        // message goes to both the log and the failure callback.
        String message = ErrorMessages.getErrorMessage("iqy_ad_sdk", String.valueOf(code));
        Logger.e(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onError, code : " + code + ", message: " + message);
        owner.hasResponse = true;
        if (owner.isTimedOut()) {
            owner.handleExpiredFailure();
        } else {
            owner.onAdLoadFailedCallback(activity, code, message);
        }
    }
}
