/*
 * Main-thread task that forwards the SDK's show end to the app's splash listener as
 * onSplashAdDismiss, then logs the ad uuid; it is posted only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashDismissRunnable implements MainThreadPoster.Task {

    public final KsSplashInteractionListener listener;

    public SplashDismissRunnable(KsSplashInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adCallback.loadListener.listener.onSplashAdDismiss();
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onSplashAdDismiss." + " uuid: "
                        + listener.adCallback.adInfo.getUuid());
    }
}
