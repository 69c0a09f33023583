/*
 * Main-thread task built from a TtSplashInteractionListener; it reports the splash ad as dismissed
 * to the app's splash listener, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashDismissCallback implements MainThreadPoster.Task {

    public final TtSplashInteractionListener handler;

    public SplashDismissCallback(TtSplashInteractionListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.display.loadListener.listener.onSplashAdDismiss();
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback onSplashAdDismiss. uuid: " + handler.display.adInfo.getUuid());
    }
}
