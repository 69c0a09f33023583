package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Main-thread task that forwards the SDK's click on the splash to the listener's onSplashAdClick.
 */
public class SplashClickCallback implements MainThreadPoster.Task {

    public final SplashInteractionListener2 handler;

    public SplashClickCallback(SplashInteractionListener2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.display.loadListener.listener.onSplashAdClick();
        Logger.info(TTSDKWrapper.getTag(), "reaper_callback onSplashAdClick. uuid: " + handler.display.adInfo.getUuid());
    }
}
