/*
 * Main-thread task built from a TtSplashInteractionListener; it reports a splash ad click to the
 * app's splash listener, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashClickCallback implements MainThreadPoster.Task {

    public final TtSplashInteractionListener handler;

    public SplashClickCallback(TtSplashInteractionListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.display.loadListener.listener.onSplashAdClick();
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback onSplashAdClick. uuid: " + handler.display.adInfo.getUuid());
    }
}
