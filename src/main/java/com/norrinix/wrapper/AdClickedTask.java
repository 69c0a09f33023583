/*
 * Runs on the main thread after the SDK reports an interstitial click, passing the click to the
 * client listener with the interaction callback and then logging the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class AdClickedTask implements MainThreadPoster.Task {
    private final InterstitialAdListener listener;

    public AdClickedTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adListener.onAdClicked(listener.interactionCallBack);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: " + listener.adInfo.getUuid());
    }
}
