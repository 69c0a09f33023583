/*
 * Runs on the main thread after the SDK reports an interstitial close, passing the close to the
 * client listener with the interaction callback and then logging the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class AdClosedTask implements MainThreadPoster.Task {
    private final InterstitialAdListener listener;

    public AdClosedTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adListener.onAdClosed(listener.interactionCallBack);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onAdClosed. uuid: " + listener.adInfo.getUuid());
    }
}
