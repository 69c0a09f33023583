/*
 * Main-thread task posted by SplashAdDisplay when the splash ad returns no view; it reports the
 * splash as dismissed and logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class NullViewDismissCallback implements MainThreadPoster.Task {

    public final SplashAdDisplay display;

    public NullViewDismissCallback(SplashAdDisplay handler) {
        this.display = handler;
    }

    @Override
    public void run() {
        display.loadListener.listener.onSplashAdDismiss();
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback onSplashAdDismiss. uuid: " + display.adInfo.getUuid());
    }
}
