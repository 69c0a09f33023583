/*
 * Main-thread task that tells the app's reward-video listener playback finished and logs the ad
 * uuid; BaiduRewardVideoListener.playCompletion posts it when adListener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class VideoCompleteTask implements MainThreadPoster.Task {
    public final BaiduRewardVideoListener listener;

    public VideoCompleteTask(BaiduRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adListener.onVideoComplete();
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback playCompletion. uuid: "
                + listener.adInfo.getUuid());
    }
}
