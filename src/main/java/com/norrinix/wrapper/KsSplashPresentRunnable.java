/*
 * Main-thread task that tells the app listener the splash was presented, then logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards onSplashAdPresent. showSplashAd only posts this after checking the app listener is
 * non-null.
 */
public class KsSplashPresentRunnable implements MainThreadPoster.Task {

    public final KsSplashAdCallback adCallback;

    public KsSplashPresentRunnable(KsSplashAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void run() {
        // There is no null check here. If the app callback throws, the log line is skipped.
        adCallback.loadListener.listener.onSplashAdPresent();
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onSplashAdPresent." + " uuid: "
                        + adCallback.adInfo.getUuid());
    }
}
