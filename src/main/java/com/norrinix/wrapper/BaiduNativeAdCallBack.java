/*
 * Wraps one Baidu NativeResponse as a native ad that the app can check, render, register for
 * interaction and settle in bidding. renderAdView inflates the view through NativeAdViewHolder and
 * keeps it in adView, which registration later hands to the SDK, so rendering must come first.
 * Registration depends on the screen: while it is off and the ad is still available, a
 * PowerManagerTask is posted 200 ms later on a Handler bound to the calling thread's looper. Win
 * and loss notifications pass prices and mapped loss reasons to the SDK response.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.view.NativeAdViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAdCallBack extends SimpleNativeAdCallBack {

    /**
     * Null until renderAdView inflates a view; registration passes it to the SDK as both the
     * container and the only clickable view.
     */
    public View adView;
    /**
     * Created on the first screen-off retry and reused for later retries.
     */
    public Handler handler;
    public final BaiduFeedAdListener outer;
    public final NativeResponse response;
    public final AdInfo2 adInfo;


    public BaiduNativeAdCallBack(BaiduFeedAdListener feedListener,
                                 final NativeResponse response, AdInfo2 adInfo) {
        this.outer = feedListener;
        this.response = response;
        this.adInfo = adInfo;
    }

    /**
     * Static route to the private registerOnScreenState, so code outside this class can repeat the
     * screen check with a saved PowerManager.
     */
    public static void retryRegister(BaiduNativeAdCallBack callBack, PowerManager manager) {
        callBack.registerOnScreenState(manager);
    }

    @Override
    public boolean isAdValidity() {
        return response.isAdAvailable(outer.requester.wrapper.appContext);
    }

    @Override
    public synchronized boolean isNativeAdLoaded() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "isNativeAdLoaded");
        if (isDestroyed()) {
            Logger.debug(BaiduSDKWrapper.getLogTag(),
                    "isNativeAdLoaded isDestroyed return false");
            return false;
        }
        return response.isAdAvailable(outer.requester.wrapper.appContext);
    }

    @Override
    public void registerViewForInteraction() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd#registerViewForInteraction");
        registerOnScreenState((PowerManager) outer.requester.wrapper.appContext
                .getSystemService(Context.POWER_SERVICE));
    }

    @Override
    public synchronized void releaseAd() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "releaseAd nothing");
    }

    @Override
    public View renderAdView(Context context, NativeViewBinder nativeViewBinder,
                             NativeAdRenderListener renderListener) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd renderAdView");
        Preconditions.checkNotNull(context, "context不能为null");
        Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");
        // A destroyed or already shown ad renders nothing and returns null, as does a binder whose
        // layout cannot be inflated.
        if (isDestroyed()) {
            Logger.debug(BaiduSDKWrapper.getLogTag(),
                    "requestNativeAd renderAdView isDestroyed return null");
            return null;
        }
        if (isAdShown) {
            Logger.debug(BaiduSDKWrapper.getLogTag(),
                    "requestNativeAd renderAdView isAdShown return null");
            return null;
        }
        NativeAdViewHolder nativeAdViewHolder =
                new NativeAdViewHolder(context, nativeViewBinder, outer.listener,
                        this, renderListener);
        if (!nativeAdViewHolder.isInflateLayout()) {
            Logger.error(BaiduSDKWrapper.getLogTag(),
                    "inflateNativeAdView adView is null");
            return null;
        }
        // Kept so registerViewWithCallback can hand the same view to the SDK.
        adView = nativeAdViewHolder.inflate();
        return adView;
    }

    @Override
    public synchronized void resumeVideo() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "resumeVideo nothing");
    }

    @Override
    public void sendLossNotification(int winEcpm, int reason, String adnId) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd#sendLossNotification" +
                " price: " + winEcpm +
                ", reason: " + reason +
                ", adnId: " + adnId);
        // The SDK loss reason is mapped from reason for this SDK name. winEcpm and adnId are only
        // logged.
        response.biddingFail(String.valueOf(AdInfoReporter.getLossReason(
                outer.requester.wrapper.getSdkName(), reason)));
    }

    @Override
    public void sendWinNotification(int price, int highestLossPrice) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd#sendWinNotification" +
                " price: " + price +
                ", secondPrice: " + highestLossPrice);
        // The second price goes to the SDK only when positive; for example highestLossPrice 80
        // sends "80", while 0 sends an empty string.
        String winEcpm = highestLossPrice > 0 ? String.valueOf(highestLossPrice) : "";
        response.biddingSuccess(winEcpm);
    }

    /**
     * Screen on registers at once; screen off gives up if the SDK reports the ad unavailable,
     * otherwise posts a PowerManagerTask with the same manager 200 ms later.
     */
    private void registerOnScreenState(PowerManager manager) {
        if (manager.isScreenOn()) {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd#registerViewForInteraction isScreenOn");
            registerViewWithCallback(this);
        } else {
            if (!isAdValidity()) {
                Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd#registerViewForInteraction" +
                        " isScreenOff, ad is not validity, retrun");
                return;
            }
            Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd#registerViewForInteraction" +
                    " isScreenOff, ad is validity, delay 200ms retry");
            if (handler == null) {
                // Bound to the calling thread's looper, so the delayed task runs on that same
                // thread.
                handler = new Handler(Looper.myLooper());
            }
            handler.postDelayed(new PowerManagerTask(this, manager),
                    200);
        }
    }

    /**
     * The SDK's interaction events go to a NativeAdInteractionListener built from this callback
     * and simpleCallBack.
     */
    private void registerViewWithCallback(SimpleNativeAdCallBack simpleCallBack) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestNativeAd registerViewForInteraction");
        List<View> viewList = new ArrayList<>();
        viewList.add(adView);
        response.registerViewForInteraction(adView, viewList, null,
                new NativeAdInteractionListener(this, simpleCallBack));
    }
}
