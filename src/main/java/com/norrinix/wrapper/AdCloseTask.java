/*
 * Main-thread task that forwards a reward-video close to the app's listener and logs the ad's
 * uuid; BaiduRewardVideoListener.onAdClose posts it when adListener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class AdCloseTask implements MainThreadPoster.Task {
    public final BaiduRewardVideoListener listener;

    public AdCloseTask(BaiduRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adListener.onAdClose();
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onAdClose. uuid: "
                + listener.adInfo.getUuid());
    }
}
