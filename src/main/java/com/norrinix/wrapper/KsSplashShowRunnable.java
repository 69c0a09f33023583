/*
 * Main-thread task that calls onSplashAdShow on the app's splash listener and logs the ad uuid;
 * onAdShowStart posts it only after finding that listener non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class KsSplashShowRunnable implements MainThreadPoster.Task {

    public final KsSplashInteractionListener listener;

    public KsSplashShowRunnable(KsSplashInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adCallback.loadListener.listener.onSplashAdShow();
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onSplashAdShow." + " uuid: "
                        + listener.adCallback.adInfo.getUuid());
    }
}
