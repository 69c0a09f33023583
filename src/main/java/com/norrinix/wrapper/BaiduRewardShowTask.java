package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Posts onAdShow to the app on the main thread. BaiduRewardVideoListener posts it only when
 * adListener is non-null.
 */
public class BaiduRewardShowTask implements MainThreadPoster.Task {

    public final BaiduRewardVideoListener listener;

    public BaiduRewardShowTask(BaiduRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adListener.onAdShow();
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: "
                + listener.adInfo.getUuid());
    }
}
