/*
 * Main-thread task that hands a show-failure message to the app's reward-video listener;
 * BaiduRewardVideoCallBack posts it when showRewardedVideoAd finds no ready ad.
 */
package com.norrinix.wrapper;

import com.norrinix.MainThreadPoster;

public class AdShowErrorTask implements MainThreadPoster.Task {

    public final BaiduRewardVideoCallBack callBack;
    public final String message;

    public AdShowErrorTask(BaiduRewardVideoCallBack back, String errMsg) {
        this.callBack = back;
        message = errMsg;
    }

    @Override
    public void run() {
        callBack.listener.adListener.onAdShowError(message);
    }
}
