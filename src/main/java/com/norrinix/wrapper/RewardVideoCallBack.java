/*
 * Adapts the SDK's reward video ad, held by the GdtAdRequester inside listenerImpl, to the
 * loader's SimpleRewardVideoCallBack. Each method fetches the ad again through
 * GdtAdRequester.getRewardVideoAd, so it acts on whatever ad the requester holds at call time.
 * Showing first checks that an ad exists and has not been shown, then shows it and dispatches a
 * RewardShowEvent. Either failure posts a message to the app listener's onAdShowError on the main
 * thread.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfoReporter;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;
import com.norrinix.wrapper.GDTSDKWrapper.GdtAdRequester;

/**
 * 激励视频广告回调
 *
 */
public class RewardVideoCallBack extends SimpleRewardVideoCallBack {
    public final RewardVideoListenerImpl listenerImpl;

    /**
     * 激励视频广告回调
     *
     * @param listenerImpl 激励视频适配者模式
     */
    public RewardVideoCallBack(RewardVideoListenerImpl listenerImpl) {
        this.listenerImpl = listenerImpl;
    }

    @Override
    public boolean isAdValidity() {
        return GdtAdRequester.getRewardVideoAd(listenerImpl.adRequester).isValid();
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        // Loaded only means the requester holds an ad object; that ad may already have been shown
        // or be invalid.
        return null != GdtAdRequester.getRewardVideoAd(listenerImpl.adRequester);
    }


    /**
     * The caller's reason code is mapped to the SDK's loss reason for this SDK name before it is
     * forwarded with the price and the winning network id.
     */
    @Override
    public void sendLossNotification(int win, int reason, String adnId) {
        Logger.d(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd#sendLossNotification " +
                "price: " + win + ", reason: " + reason + ", adnId: " + adnId);
        // 回传广告的价格通知，不竞价成功时须回传
        GdtAdRequester.getRewardVideoAd(this.listenerImpl.adRequester).sendLossNotification(win,
                AdInfoReporter.getLossReason(this.listenerImpl.adRequester.wrapper.getSdkName(),
                        reason), adnId);
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        Logger.d(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd#sendWinNotification price: " +
                price + ", secondPrice: " + secondPrice);
        // A positive second price takes precedence: price 800 with secondPrice 650 reports 650,
        // while secondPrice 0 reports 800.
        if (secondPrice > 0) {
            // 上报竞胜价格
            GdtAdRequester.getRewardVideoAd(this.listenerImpl.adRequester)
                    .sendWinNotification(secondPrice);

        } else {
            // 上报竞胜价格
            GdtAdRequester.getRewardVideoAd(this.listenerImpl.adRequester)
                    .sendWinNotification(price);
        }
    }

    @Override
    public void showRewardedVideoAd(Activity activity) {
        Logger.d(GDTSDKWrapper.getLogTag(), "requestRewardVideoAd showRewardedVideoAd" +
                ". uuid: " + this.listenerImpl.adInfo.getUuid());
        // An ad that has already been shown is not shown again; a new ad must be loaded first.
        if (null != GdtAdRequester.getRewardVideoAd(this.listenerImpl.adRequester)) {
            if (!GdtAdRequester.getRewardVideoAd(this.listenerImpl.adRequester).hasShown()) {
                GdtAdRequester.getRewardVideoAd(this.listenerImpl.adRequester).showAD();
                // The show event is dispatched right after showAD() is called, not on a later
                // confirmation from the SDK.
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.dispatch(this.listenerImpl.adRequester.wrapper.appContext,
                        new RewardShowEvent(this.listenerImpl.adInfo));

            } else {
                Logger.e(GDTSDKWrapper.getLogTag(), "此条广告已经展示过，请再次请求广告后进行广告展示！");
                String msg = "此条广告已经展示过，请再次请求广告后进行广告展示！";
                // The two error paths use separate task classes that behave the same way; both
                // deliver their message on the main thread.
                MainThreadPoster.post(new ShowErrorRunnable(this, msg));
            }
        } else {
            Logger.e(GDTSDKWrapper.getLogTag(), "请成功加载广告后再进行广告展示！");
            String msg = "请成功加载广告后再进行广告展示！";
            MainThreadPoster.post(new ShowErrorRunnableB(this, msg));
        }
    }

    @Override
    public boolean isSupportServerSideVerification() {
        // Reported unconditionally, whatever ad is loaded.
        return true;
    }

}
