/*
 * Calls onSplashAdShow on the owner's listener and logs the uuid. SplashListenerImpl.onADExposure
 * posts it only when the listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashShowRunnable implements MainThreadPoster.Task {
    public final SplashListenerImpl owner;

    public SplashShowRunnable(SplashListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onSplashAdShow();
        Logger.debug(GDTSDKWrapper.getLogTag(), "reaper_callback onSplashAdShow. uuid: "
                + owner.adInfo.getUuid());
    }
}
