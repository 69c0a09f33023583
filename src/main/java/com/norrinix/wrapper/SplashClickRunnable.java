/*
 * Calls onSplashAdClick on the owner's SplashAdListener and logs the uuid.
 * SplashListenerImpl.onADClicked posts it only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashClickRunnable implements MainThreadPoster.Task {
    public final SplashListenerImpl owner;

    public SplashClickRunnable(SplashListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onSplashAdClick();
        Logger.debug(GDTSDKWrapper.getLogTag(), "reaper_callback onSplashAdClick. uuid: "
                + owner.adInfo.getUuid());
    }
}
