/*
 * Main-thread task that reports a reward-video click to the app's listener as onAdVideoBarClick,
 * then logs the ad uuid; BaiduRewardVideoListener.onAdClick posts it when adListener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class AdVideoBarClickTask implements MainThreadPoster.Task {

    public final BaiduRewardVideoListener listener;

    public AdVideoBarClickTask(BaiduRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adListener.onAdVideoBarClick();
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onAdVideoBarClick. uuid: "
                + listener.adInfo.getUuid());
    }
}
