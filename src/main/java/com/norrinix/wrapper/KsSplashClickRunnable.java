package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards a splash click to the app's SplashAdListener. It is only posted after
 * KsSplashInteractionListener confirms that listener is non-null.
 */
public class KsSplashClickRunnable implements MainThreadPoster.Task {

    public final KsSplashInteractionListener listener;

    public KsSplashClickRunnable(KsSplashInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The app callback runs before the log line, so a throwing listener skips the log.
        listener.adCallback.loadListener.listener.onSplashAdClick();
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onSplashAdClick." + " uuid: "
                        + listener.adCallback.adInfo.getUuid());
    }
}
