/*
 * Runs on the main thread after the SDK reports an interstitial exposure, passing the show to the
 * client listener with the interaction callback and then logging the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class AdShowTask implements MainThreadPoster.Task {
    private final InterstitialAdListener listener;

    public AdShowTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adListener.onAdShow(listener.interactionCallBack);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: " + listener.adInfo.getUuid());
    }
}
