/*
 * Main-thread task that reports an interstitial close to the app listener reached through the
 * given InterstitialAdInteractionListener, passing its callback, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class InteractionCloseRunnable implements MainThreadPoster.Task {

    public final InterstitialAdInteractionListener listener;

    public InteractionCloseRunnable(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadListener.listener.onAdClosed(listener.callback);
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onAdClosed. uuid: "
                        + listener.adInfo.getUuid());
    }
}
