/*
 * Exposes a loaded Baidu reward video to the app through the listener that loaded it, reading the
 * SDK ad object from that listener's requester. It answers readiness checks, forwards bidding win
 * and loss prices to the SDK, and shows the ad. Showing dispatches a RewardShowEvent on success,
 * or posts an AdShowErrorTask to the main thread when no ready ad exists.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfoReporter;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;

public class BaiduRewardVideoCallBack extends SimpleRewardVideoCallBack {

    public final BaiduRewardVideoListener listener;

    public BaiduRewardVideoCallBack(BaiduRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Both identity getters return null here; the ad's uuid and info stay on listener.adInfo.
     */
    @Override
    public String getUUID() {
        return null;
    }

    @Override
    public AdInfoBase getAdInfo() {
        return null;
    }

    @Override
    public boolean isAdValidity() {
        return listener.requester.rewardVideoAd.isReady();
    }

    /**
     * Unlike isAdValidity, checks for a null rewardVideoAd before asking the SDK whether it is
     * ready.
     */
    @Override
    public boolean isRewardedVideoAdLoaded() {
        return listener.requester.rewardVideoAd != null
                && listener.requester.rewardVideoAd.isReady();
    }

    @Override
    public void sendLossNotification(int winEcpm, int reason, String adnId) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd#sendLossNotification" +
                " price: " + winEcpm +
                ", reason: " + reason +
                ", adnId: " + adnId);
        listener.requester.rewardVideoAd.biddingFail(String.valueOf(AdInfoReporter.getLossReason(
                listener.requester.wrapper.getSdkName(), reason)));
    }

    @Override
    public void sendWinNotification(int price, int highestLossPrice) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd#sendWinNotification" +
                " price: " + price +
                ", secondPrice: " + highestLossPrice);

        // A positive second price is sent as text, for example 150 becomes "150"; zero or less
        // sends an empty string.
        String winEcpm = highestLossPrice > 0
                ? String.valueOf(highestLossPrice)
                : "";
        listener.requester.rewardVideoAd.biddingSuccess(winEcpm);
    }

    @Override
    public void showRewardedVideoAd(Activity activity) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "requestRewardVideoAd showRewardedVideoAd. uuid: "
                + listener.adInfo.getUuid());
        // Showing requires a ready ad; otherwise the failure message is both logged and delivered
        // to the app's listener on the main thread.
        if (isRewardedVideoAdLoaded()) {
            listener.requester.rewardVideoAd.show();
            EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext,
                    new RewardShowEvent(listener.adInfo));
        } else {
            Logger.error(BaiduSDKWrapper.getLogTag(), "请成功加载广告后再进行广告展示！");
            MainThreadPoster.post(new AdShowErrorTask(this, "请成功加载广告后再进行广告展示！"));
        }
    }
}
