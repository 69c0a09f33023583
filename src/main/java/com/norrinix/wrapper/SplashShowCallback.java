/*
 * Main-thread task built from a TtSplashInteractionListener; it tells the app's splash listener
 * the ad was shown, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashShowCallback implements MainThreadPoster.Task {

    public final TtSplashInteractionListener handler;

    public SplashShowCallback(TtSplashInteractionListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.display.loadListener.listener.onSplashAdShow();
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback onSplashAdShow. uuid: " + handler.display.adInfo.getUuid());
    }
}
