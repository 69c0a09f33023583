/*
 * Main-thread task that reports a splash skip to the app as onJumpClicked, then logs the uuid;
 * onSkippedAd posts it only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashJumpRunnable implements MainThreadPoster.Task {

    public final KsSplashInteractionListener listener;

    public SplashJumpRunnable(KsSplashInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adCallback.loadListener.listener.onJumpClicked();
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onJumpClicked."
                        + " uuid: " + listener.adCallback.adInfo.getUuid());
    }
}
