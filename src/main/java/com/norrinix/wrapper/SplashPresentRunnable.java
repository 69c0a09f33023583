/*
 * Calls onSplashAdPresent on the SplashAdListener reached through owner.owner, the
 * SplashListenerImpl behind the callback, and logs the uuid. It is posted only when that listener
 * is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashPresentRunnable implements MainThreadPoster.Task {
    public final SplashAdCallBackImpl owner;

    public SplashPresentRunnable(SplashAdCallBackImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.listener.onSplashAdPresent();
        Logger.debug(GDTSDKWrapper.getLogTag(), "reaper_callback onSplashAdPresent. uuid: "
                + owner.owner.adInfo.getUuid());
    }
}
